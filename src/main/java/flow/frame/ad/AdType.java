package flow.frame.ad;

/** One kind of ad that an ad option ({@link flow.frame.ad.opt.AbsAdOpt}) covers. */
public class AdType {
}
