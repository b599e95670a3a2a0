// Stand-in for the Google Mobile Ads SDK: lets the app's ad code run here; it shows and fetches no ads.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {

    Map<String, AdapterStatus> getAdapterStatusMap();
}