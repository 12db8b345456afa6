package flow.frame.ad.requester;

/** An ad that a request has loaded, as handed to the ad options' hooks. */
public class LoadedAd {
}
