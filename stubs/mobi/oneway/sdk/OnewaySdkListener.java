// Stand-in for the Oneway ad SDK, an outside ad service that is not rebuilt: how its ads answer.
package mobi.oneway.sdk;

public interface OnewaySdkListener {
    void onAdStart(String placementId);

    void onAdReady(String placementId);

    void onSdkError(OnewaySdkError error, String msg);

    void onAdFinish(String placementId, OnewayVideoFinishType finishType);
}
