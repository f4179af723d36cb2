// Stand-in: the map SDK's location page, which is not in this build. It draws no map: it shows the
// place as text, the one handed over (ENABLELOCATION) or else the device's last location fix, and
// hands that fix back as LOCATION.
package com.bratetix.amap;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.widget.activity.largepic.LocationItem;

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
            setResult(chosen == null ? RESULT_CANCELED : RESULT_OK, new Intent().putExtra("LOCATION", chosen));
            finish();
        });
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(text);
        page.addView(ok);
        setContentView(page);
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
