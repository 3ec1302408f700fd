// Stand-in for the Oneway ad SDK, an outside ad service that is not rebuilt.
package mobi.oneway.sdk;

public enum OnewayVideoFinishType {
    COMPLETED, SKIPPED, ERROR
}
