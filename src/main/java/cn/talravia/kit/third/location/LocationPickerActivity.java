/*
 * Gets one location fix and returns it, with an optional name, as the activity result. afterViews
 * takes the first enabled provider that already has a last known fix; providers checked before it,
 * or all of them when none has a fix, are asked for live updates. Whichever fix comes first goes
 * through onLocationChanged, which stores it, stops all updates and shows the coordinates; send
 * refuses to finish until a fix exists.
 */
package cn.talravia.kit.third.location;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.talravia.kit.R;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.third.location.data.LocationData;

import java.util.Locale;

/**
 * Picks the place to send: the device's location (the last known fix, else the first new one from
 * the platform's LocationManager) and a name the user gives it. 发送 returns it as "location".
 * The caller has the location permission.
 */
@SuppressLint("MissingPermission")
public class LocationPickerActivity extends WfcBaseActivity implements LocationListener {
    private LocationManager locationManager;
    private Location location;
    private TextView locationTextView;
    private EditText poiEditText;

    @Override
    protected int contentLayout() {
        return R.layout.location_picker_activity;
    }

    @Override
    protected void afterViews() {
        setTitle("位置");
        locationTextView = findViewById(R.id.locationTextView);
        poiEditText = findViewById(R.id.poiEditText);
        findViewById(R.id.sendLocationButton).setOnClickListener(v -> send());
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
                return;
            }
            // A minTime and minDistance of 0 ask for fixes as fast as the provider gives them; the
            // first fix ends all updates.
            locationManager.requestLocationUpdates(provider, 0, 0, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        // removeUpdates(this) unregisters this listener from every provider, so later fixes are
        // not received.
        locationManager.removeUpdates(this);
        locationTextView.setText(String.format(Locale.getDefault(), "%.6f, %.6f", location.getLatitude(), location.getLongitude()));
    }

    private void send() {
        if (location == null) {
            showToast("正在定位，请稍候");
            return;
        }
        String poi = poiEditText.getText().toString().trim();
        // A blank name falls back to the shown coordinate text, e.g. "31.230416, 121.473701".
        setResult(RESULT_OK, new Intent().putExtra("location", new LocationData(location.getLatitude(), location.getLongitude(),
                poi.isEmpty() ? locationTextView.getText().toString() : poi)));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Needed when the screen closes before any fix arrived, so the manager stops calling this
        // activity.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
