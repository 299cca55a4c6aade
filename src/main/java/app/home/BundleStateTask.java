/*
 * Turns every entry of an Android Bundle into a pair of key and value strings, then hands all
 * pairs to the AlexContext as one states record when build runs.
 */
package app.home;

import android.os.Bundle;

public  class BundleStateTask extends AlexTask {

    private Bundle bundle;

    public BundleStateTask(Bundle bundle){
        this.bundle = bundle;
    }

    @Override protected void build(AlexContext alexContext) {
        int[] intValues = new int[bundle.size()];
        int i = 0;
        for (String k : bundle.keySet()) {
            // String.valueOf renders any stored value as text, and a null value becomes the string
            // "null".
            String str = String.valueOf(bundle.get(k));
            intValues[i] = AlexValues.createKeyValue(alexContext,alexContext.createString(k),alexContext.createString(str));
            i++;
        }
        alexContext.finish(AlexEncoder.createStates(alexContext, AlexEncoder.createEntriesVector(alexContext, intValues)));
    }

    @Override public String getName() {
        return   "ALEX_STATES";
    }
}
