/*
 * Stand-in for the face-capture SDK's screen: no camera here, so it answers a blank image, as
 * base64 JPEG under "base_pic", the way the capture screen answers a photo of the face.
 */
package facecapture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class FaceCaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        setResult(RESULT_OK, new Intent().putExtra("base_pic", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)));
        finish();
    }
}
