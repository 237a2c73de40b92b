// Stand-in for Facebook Audience Network's Ad: the ad handed to ad listeners (type only).
package com.facebook.ads;

public interface Ad {
}
