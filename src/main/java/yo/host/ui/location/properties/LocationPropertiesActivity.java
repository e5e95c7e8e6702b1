/*
 * Hosts the location properties screen by placing a new LocationPropertiesFragment in the
 * fragment_container view that BaseActivity receives along with the main thread controller.
 * doCreate installs the toolbar as the action bar, and its navigation icon acts like the back key.
 */
package yo.host.ui.location.properties;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import base.ui.activity.BaseActivity;

import yo.app.R;
import yo.host.AppHost;

public class LocationPropertiesActivity extends BaseActivity {
    public LocationPropertiesActivity() {
        super(AppHost.geti().mainThreadController, R.id.fragment_container);
    }

    @Override
    protected void doCreate(Bundle bundle) {
        setContentView(R.layout.location_properties_activity);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> this.onBackPressed());
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected Fragment doCreateFragment(Bundle bundle) {
        return new LocationPropertiesFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The main menu is inflated before the base call, so its result decides whether the menu
        // is shown.
        this.getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
