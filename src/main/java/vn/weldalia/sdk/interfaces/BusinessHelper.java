/*
 * A flow contract: start from an activity with a model, then handle the returned Uri.
 */
package vn.weldalia.sdk.interfaces;

import android.app.Activity;
import android.net.Uri;

import vn.weldalia.sdk.models.BaseModel;

public interface BusinessHelper {
    void execute(Activity activity, BaseModel model);

    void onResult(Uri uri);
}
