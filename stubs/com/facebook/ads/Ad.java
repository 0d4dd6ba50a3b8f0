// Stand-in for Facebook Audience Network's Ad (not served by any registry here): the ad the listeners are told about.
package com.facebook.ads;

public interface Ad {
}
