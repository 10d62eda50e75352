// Stand-in for the Google ads SDK's Ad type: there is no ad network here. Both ad classes are Ads,
// so a listener can tell which one it was handed.
package com.google.ads;

public interface Ad {
}
