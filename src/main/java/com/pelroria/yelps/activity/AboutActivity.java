/*
 * Shows an about screen whose back button closes it and whose label shows the installed package's
 * version name. onCreate fetches the version before calling setVersion, because setVersion reads
 * both the version field and the label view that onCreate has just looked up.
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelroria.yelps.R;

public class AboutActivity extends Activity implements View.OnClickListener {
    private TextView tv_about_version;
    String version;
    RelativeLayout rl_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        version=getVersion();
        tv_about_version=(TextView)findViewById(R.id.tv_about_version);
        setVersion();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                this.finish();
                break;

            default:
                break;
        }
    }

    private void setVersion() {
        // An empty version, which getVersion returns when the package lookup throws, leaves the
        // label with its layout text.
        if(!version.equals("")){
            tv_about_version.setText("操盘达人"+" "+""+version);
        }
    }

    /**
     * Looks up this app's own package info with no flags; any exception is printed and yields the
     * empty string.
     */
    public String getVersion() {
        String version = "";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
