// Stand-in for the ad SDK (no registry serves it): the type an ad view is.
package com.google.ads;

public interface Ad {
}
