// Stand-in for the Oneway ad SDK, an outside ad service that is not rebuilt.
package mobi.oneway.sdk;

public enum OnewaySdkError {
    CAMPAIGN_NO_FILL, SHOW_ERROR
}
