// Stand-in for the analytics SDK's tracker: a type only, nothing sets or calls it.
package com.google.android.gms.analytics;

public class Tracker {
}
