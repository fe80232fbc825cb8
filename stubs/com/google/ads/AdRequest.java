// Stand-in for the ad SDK (no registry serves it): a request for an ad.
package com.google.ads;

public class AdRequest {
    public enum ErrorCode {
    }
}
