// Stand-in for the Facebook Audience Network SDK (an ad service, not served here): no ad ever loads.
package com.facebook.ads;

/** What every load reports: no ad can be had here. */
public class AdError {
}
