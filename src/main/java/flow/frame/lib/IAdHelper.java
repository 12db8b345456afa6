package flow.frame.lib;

public interface IAdHelper {

    /**
     * The app's side of one ad load: it is handed to an ad option's prepare and to the linkers,
     * which report the outside SDK's events to it.
     */
    interface IAdLoader {
        void onAdLoadSuccess(boolean flag);

        void onAdLoadFailed(int code);

        void onAdShowed();

        void onAdClicked();

        void onAdClosed();

        void onAdVideoPlayFinish();
    }
}
