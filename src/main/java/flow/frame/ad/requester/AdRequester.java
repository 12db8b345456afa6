package flow.frame.ad.requester;

/** One request for an ad, as handed to the ad options' hooks. */
public class AdRequester {
}
