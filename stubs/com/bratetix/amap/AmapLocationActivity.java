// Stand-in: the map SDK's location page, which is not in this build. It draws no map: it shows the
// place as text, the one handed over (ENABLELOCATION) or else the device's last location fix, and
// hands that fix back as LOCATION; a chat's pick (MODE 1) goes to the chat of its HASHCODE, with a
// picture of this text in place of the map's.
package com.bratetix.amap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.module.message.chat.event.ChatLocationData;
import com.bratetix.commonapp.widget.activity.largepic.LocationItem;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AmapLocationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationItem place = (LocationItem) getIntent().getSerializableExtra("ENABLELOCATION");
        if (place == null) {
            place = lastFix();
        }
        final LocationItem chosen = place;
        TextView text = new TextView(this);
        text.setText(chosen == null ? "No location" : chosen.lat + ", " + chosen.lng);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            if (chosen != null && getIntent().getIntExtra("MODE", 0) == 1) {
                ChatLocationData picked = new ChatLocationData();
                picked.idCode = getIntent().getIntExtra("HASHCODE", 0);
                picked.address = text.getText().toString();
                picked.lat = chosen.lat;
                picked.lng = chosen.lng;
                picked.picPath = picture(text);
                EventBus.getDefault().post(picked);
            }
            setResult(chosen == null ? RESULT_CANCELED : RESULT_OK, new Intent().putExtra("LOCATION", chosen));
            finish();
        });
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(text);
        page.addView(ok);
        setContentView(page);
    }

    /** The place's text drawn on a light ground and saved as a JPEG; null if it can't be saved. */
    private String picture(TextView place) {
        Bitmap bitmap = Bitmap.createBitmap(place.getWidth(), place.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(220, 236, 220));
        place.draw(new Canvas(bitmap));
        File file = new File(getCacheDir(), "place_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    private LocationItem lastFix() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null) {
                    LocationItem item = new LocationItem();
                    item.lat = String.valueOf(fix.getLatitude());
                    item.lng = String.valueOf(fix.getLongitude());
                    return item;
                }
            } catch (SecurityException e) {
                return null;
            }
        }
        return null;
    }
}
