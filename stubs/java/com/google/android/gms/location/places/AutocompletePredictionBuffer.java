// Stand-in for Google Play services: the predictions of one autocompletion request (none here).
package com.google.android.gms.location.places;

import java.util.ArrayList;
import java.util.List;

public class AutocompletePredictionBuffer {
    private final List<AutocompletePrediction> predictions = new ArrayList<>();

    public int getCount() {
        return predictions.size();
    }

    public AutocompletePrediction get(int index) {
        return predictions.get(index);
    }

    public void release() {
        predictions.clear();
    }
}
