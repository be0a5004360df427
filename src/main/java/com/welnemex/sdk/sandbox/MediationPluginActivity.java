/*
 * Builds a scrollable on-screen report that checks how an app is set up against expected values,
 * and marks each checked entry with a pass or fail icon. launch starts the screen as a plugin
 * activity through ProxyManager. It forwards the caller's action, data, type and extras, and a
 * static gate stops later launches. onCreate writes a header of package and version facts, then
 * uses the intent type to pick which sections to add. Each section pulls its expected entries from
 * a list class and builds one row per entry, checking that entry against PackageManager data,
 * string or resource ids, class loading or a raw-file copy. Expected strings and meta-data values
 * come from the launch extras, so one Bundle travels from launch into those checks before the
 * column is wrapped in a ScrollView.
 */
package com.welnemex.sdk.sandbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixbevia.tools.data.DeviceUtils;
import com.ixbevia.tools.data.ManifestUtils;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.DensityUtils;
import com.ixbevia.tools.res.ResIdUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.info.VersionInfo;
import com.welnemex.sdk.frame.proxy.BasePluginActivity;
import com.welnemex.sdk.frame.proxy.ProxyManager;
import com.welnemex.sdk.frame.proxy.internal.BIntent;
import com.welnemex.sdk.frame.util.RawUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Every check in this activity runs once, inside onCreate, on the thread that calls it; the rows
 * are static views and nothing refreshes them afterwards. Context, intent, finish and
 * setContentView all go through the `that` reference rather than this object's own methods, except
 * getPackageName in the header.
 */
public class MediationPluginActivity extends BasePluginActivity {

    private static final String TAG = MediationPluginActivity.class.getSimpleName();

    /**
     * A static gate shared by every call to launch. It starts true, and launch sets it false after
     * the first start. Nothing in this class sets it back to true, so later matching calls do
     * nothing for as long as the class stays loaded.
     */
    private static boolean launchAllowed = true;

    /**
     * The only action that launch accepts. It is also the only action for which onCreate builds
     * sections; with any other action, onCreate calls finish after adding the header.
     */
    private static final String ACTION_CHECK_ACCESS_INFO = "check_access_info";


    /**
     * @param activity Activity, 当前Activity
     * @param intent   Intent
     */
    public static void launch(Activity activity, Intent intent) {
        // Returns without starting anything when the intent has no extras. This guard is also what
        // gives onCreate a non-null extras Bundle to iterate over and hand to the string and
        // meta-data checks.
        Bundle args = intent.getExtras();
        if (args == null) return;
        String action = intent.getAction();
        // The action must match and the gate must be open. If either fails, the call is ignored
        // without logging and the gate is left as it was.
        if (ACTION_CHECK_ACCESS_INFO.equals(action) && launchAllowed) {
            // Action, data, type and all extras are copied onto the plugin intent, so onCreate
            // reads the same values the caller supplied. The type later decides which sections
            // appear, and the extras later supply the expected values.
            BIntent bIntent = new BIntent(activity, MediationPluginActivity.class);
            bIntent.setAction(action);
            bIntent.setData(intent.getData());
            bIntent.setType(intent.getType());
            bIntent.putExtras(args);
            ProxyManager.getInstance().startPluginActivity(activity, bIntent);
            // The gate closes only after startPluginActivity returns. If that call throws, the
            // exception leaves launch before this line, and the gate stays open for another
            // attempt.
            launchAllowed = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = that.getIntent();
        // Logs each part of the incoming intent for debugging. These lines only write to the log
        // and do not change what the screen shows.
        BlackLog.showLogD(TAG, "getIntent -> " + intent.toString());
        BlackLog.showLogD(TAG, "pkg -> " + intent.getPackage());
        BlackLog.showLogD(TAG, "action -> " + intent.getAction());
        BlackLog.showLogD(TAG, "data -> " + intent.getDataString());
        BlackLog.showLogD(TAG, "type -> " + intent.getType());
        // The extras are assumed to be non-null here, which launch guarantees. This same Bundle is
        // later passed to the string and meta-data sections, where its keys supply the expected
        // values that are compared with what the app really has.
        Bundle bundle = intent.getExtras();
        for (String key : bundle.keySet()) {
            BlackLog.showLogD(TAG, "extras -> " + key + ":" + bundle.get(key));
        }

        // A vertical column that receives the four header lines, then every section in the order
        // the switch calls them. It is wrapped in a ScrollView at the end.
        LinearLayout rootView = new LinearLayout(that);
        rootView.setOrientation(LinearLayout.VERTICAL);

        //package name
        TextView tvPackName = new TextView(that);
        tvPackName.setText("[ PackageName : " + getPackageName() + " ]");
        tvPackName.setTextSize(16);
        tvPackName.setTextColor(Color.WHITE);
        // -1 and -2 are the Android values MATCH_PARENT and WRAP_CONTENT. Each header line spans
        // the full width and is as tall as its text.
        rootView.addView(tvPackName, -1, -2);

        //game version
        TextView tvDebugVersion = new TextView(that);
        // The version code and version name are read through DeviceUtils from the context, and
        // both go on one line.
        String debugVersion = "[ gameVersionCode : " + DeviceUtils.getVersionCode(that) + " gameVersionName : " + DeviceUtils.getVersionName(that) + " ]";
        tvDebugVersion.setText(debugVersion);
        tvDebugVersion.setTextSize(16);
        tvDebugVersion.setTextColor(Color.WHITE);
        rootView.addView(tvDebugVersion, -1, -2);


        //target Sdk Version
        TextView tvTargetSdkVersion = new TextView(that);
        // The target SDK level is kept in a local variable because it decides both the text and
        // the colour of this line.
        int sdkVersion = DeviceUtils.getTargetSdkVersion(that);
        String targetSdkVersion = "[ targetSDKVersion : " + sdkVersion + " ]";
        tvTargetSdkVersion.setText(targetSdkVersion);
        tvTargetSdkVersion.setTextSize(16);
        // Below 26 the line turns red, so 25 shows red while 26 or 28 shows white. The other
        // header lines are always white.
        tvTargetSdkVersion.setTextColor((sdkVersion >= 26) ? Color.WHITE : Color.RED);
        rootView.addView(tvTargetSdkVersion, -1, -2);


        //sdkVersion
        TextView tvCoreVersionCode = new TextView(that);
        String coreVersionCode = "[ SdkVersion : " + VersionInfo.getCoreVersionCode() + " ]";
        tvCoreVersionCode.setText(coreVersionCode);
        tvCoreVersionCode.setTextSize(16);
        tvCoreVersionCode.setTextColor(Color.WHITE);
        rootView.addView(tvCoreVersionCode, -1, -2);

        // A wrong action, or a type that is null or empty, calls finish. The code below still
        // builds the ScrollView and sets it as content, holding only the header lines.
        if (!ACTION_CHECK_ACCESS_INFO.equals(intent.getAction()) || TextUtils.isEmpty(intent.getType())) {
            that.finish();
        } else {
            String queryTagType = intent.getType();
            // Each type string maps to a fixed set of sections in a fixed order. A switch on a
            // String compares with equals, so the match is case-sensitive, and the check above
            // ensures the type is not null.
            switch (queryTagType) {
                case "jar":
                    addJarSection(rootView);
                    break;
                // assets and assets-file add no section at all, so the report shows only the
                // header lines.
                case "assets":
                case "assets-file":
                    break;
                case "raw":
                    addRawSection(rootView);
                    break;
                case "string":
                    addStringSection(rootView, bundle);
                    break;
                case "meta-data":
                    addMetaDataSection(rootView, bundle);
                    break;
                case "uses-permission":
                    addUsesPermissionSection(rootView);
                    break;
                // The declared-permission section appears only for this type. Neither manifest nor
                // all includes it.
                case "permission":
                    addPermissionSection(rootView);
                    break;
                case "activity":
                    addActivitySection(rootView);
                    break;
                case "receiver":
                    addReceiverSection(rootView);
                    break;
                case "provider":
                    addProviderSection(rootView);
                    break;
                case "service":
                    addServiceSection(rootView);
                    break;
                // manifest adds the sections that are built from the package's manifest data, in
                // this order: meta-data, uses-permission, activity, receiver, provider, service.
                // It does not add the jar, raw, string or res sections.
                case "manifest":
                    addMetaDataSection(rootView, bundle);
                    addUsesPermissionSection(rootView);
                    addActivitySection(rootView);
                    addReceiverSection(rootView);
                    addProviderSection(rootView);
                    addServiceSection(rootView);
                    break;
                case "res":
                    addResSection(rootView);
                    break;
                // all, and any type not listed above, add every section except the
                // declared-permission one. They also write the package's manifest entries to the
                // log through dumpManifest, before the res section; that dump adds nothing to the
                // screen.
                case "all":
                default:
                    addJarSection(rootView);
                    addRawSection(rootView);
                    addStringSection(rootView, bundle);
                    addMetaDataSection(rootView, bundle);
                    addUsesPermissionSection(rootView);
                    addActivitySection(rootView);
                    addReceiverSection(rootView);
                    addProviderSection(rootView);
                    addServiceSection(rootView);
                    dumpManifest(that);
                    addResSection(rootView);
                    break;
            }
        }

        // The column is added with WRAP_CONTENT height, so it can grow taller than the screen and
        // the ScrollView can scroll it.
        ScrollView scrollView = new ScrollView(that);
        scrollView.addView(rootView, -1, -2);
        that.setContentView(scrollView);
    }

    @Override
    public void setTheme(int resid) {
        // The resid argument is ignored and the fixed fullscreen theme with no action bar is
        // always applied, so any theme requested by the system or a caller is replaced.
        super.setTheme(R.style.Theme_AppCompat_NoActionBar_Fullscreen);
    }

    /**
     * Adds a title bar, one row per raw file from RawFileList, then a divider. Every section
     * method here has this same shape: an 18sp title in black on white with 35dp left padding, the
     * rows, then the divider.
     */
    private void addRawSection(LinearLayout root) {
        TextView tvRawTitle = new TextView(that);
        tvRawTitle.setText("[ Raw ]");
        tvRawTitle.setTextSize(18);
        tvRawTitle.setTextColor(Color.BLACK);
        tvRawTitle.setBackgroundColor(Color.WHITE);
        tvRawTitle.setPadding(DensityUtils.dip2px(that, 35), 0, 0, 0);
        root.addView(tvRawTitle, -1, -2);

        // The list object is built anew on each call. An empty list gives a title and a divider
        // with no rows in between.
        List<RawFileList.RawFile> rawFiles = new RawFileList(that).getList();
        for (int i = 0, length = rawFiles.size(); i < length; i++) {
            root.addView(createRawFileItem(rawFiles.get(i)), -1, -2);
        }
        root.addView(createDivider(that), -1, -2);
    }

    /**
     * Same title, rows and divider shape as the raw section. Each row shows whether all of the
     * jar's listed classes can be loaded.
     */
    private void addJarSection(LinearLayout root) {
        TextView tvJarSectionTitle = new TextView(that);
        tvJarSectionTitle.setText("[ Jar ]");
        tvJarSectionTitle.setTextSize(18);
        tvJarSectionTitle.setTextColor(Color.BLACK);
        tvJarSectionTitle.setBackgroundColor(Color.WHITE);
        tvJarSectionTitle.setPadding(DensityUtils.dip2px(that, 35), 0, 0, 0);
        root.addView(tvJarSectionTitle, -1, -2);

        List<JarPackageList.JarPackage> jarPackages = new JarPackageList(that).getList();
        for (int i = 0, len = jarPackages.size(); i < len; i++) {
            root.addView(createJarPackageItem(jarPackages.get(i)), -1, -2);
        }
        root.addView(createDivider(that), -1, -2);
    }

    /**
     * The length is computed first because it both picks the icon and fills the length label. Only
     * a length above 0 counts as a pass, so an empty file and a failed copy both show file-length:
     * 0 with the fail icon.
     */
    private View createRawFileItem(RawFileList.RawFile file) {
        long fileLength =  getRawFileLength(that, file);

        LinearLayout rawRootView = new LinearLayout(that);
        rawRootView.setOrientation(LinearLayout.VERTICAL);
        rawRootView.setBackgroundColor(Color.WHITE);
        {
            LinearLayout keyRootView = new LinearLayout(that);
            keyRootView.setOrientation(LinearLayout.HORIZONTAL);

            ImageView iconView = new ImageView(that);
            iconView.setImageResource((fileLength > 0) ? R.drawable.vsdk_termservice_clicked : R.drawable.vsdk_termservice_unclicked);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(that, 18), DensityUtils.dip2px(that, 18));
            iconParams.leftMargin = iconParams.rightMargin = DensityUtils.dip2px(that, 8);
            iconParams.gravity = Gravity.CENTER;
            keyRootView.addView(iconView, iconParams);


            TextView nameView = new TextView(that);
            // A null or empty file name is shown as blank text rather than passing null to
            // setText.
            String name = TextUtils.isEmpty(file.rawFileName) ? "" : file.rawFileName;
            nameView.setText(name);
            nameView.setTextColor(Color.BLACK);
            nameView.setTextSize(16);
            // Weight 1 lets the name take the spare width of the row, which pushes the grey length
            // label to the right end.
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(-2, -2, 1);
            keyRootView.addView(nameView, nameParams);

            TextView lengthView = new TextView(that);
            lengthView.setText("  file-length: " + fileLength);
            lengthView.setTextColor(Color.GRAY);
            lengthView.setTextSize(12);
            keyRootView.addView(lengthView);

            // The inner row spans the width with 4dp margins above and below, the same spacing as
            // the header of every other row type.
            LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(-1, -2);
            keyParams.topMargin = keyParams.bottomMargin = DensityUtils.dip2px(that, 4);
            keyParams.gravity = Gravity.CENTER;
            rawRootView.addView(keyRootView, keyParams);
        }
        return rawRootView;
    }

    /**
     * Copies the named raw entry with RawUtil.copyJarRaw into a folder under the app's files
     * directory, named after the package, then reports the size of the copied file. The copy is
     * invoked every time a raw row is built, so building this section writes to app storage.
     */
    private long getRawFileLength(Context context, RawFileList.RawFile file) {
        File rawFileDir = new File(context.getFilesDir(), context.getPackageName());
        BlackLog.showLogD("RawUtil -> " + file.rawFileName);
        try {
            File rawFile = RawUtil.copyJarRaw(context, file.rawFileName, rawFileDir);
            // Only a non-null result that exists and is a regular file gives its length. A
            // directory, a missing path or a null result falls through to 0.
            if (null != rawFile && rawFile.isFile() && rawFile.exists()) {
                return rawFile.length();
            }
        } catch (IOException | NullPointerException e) {
            BlackLog.showLogE("RawUtil - IOException NullPointerException = " + e.toString());
        }
        return 0;
    }

    /**
     * The names to check come from StringValueList, which takes no context, unlike the other list
     * classes. The expected values come from the launch extras passed in.
     */
    private void addStringSection(LinearLayout root, Bundle bundle) {
        TextView tvStringTitle = new TextView(that);
        tvStringTitle.setText("[ String ]");
        tvStringTitle.setTextSize(18);
        tvStringTitle.setTextColor(Color.BLACK);
        tvStringTitle.setBackgroundColor(Color.WHITE);
        tvStringTitle.setPadding(DensityUtils.dip2px(that, 35), 0, 0, 0);
        root.addView(tvStringTitle, -1, -2);

        List<String> strings = new StringValueList().getList();
        for (int i = 0, length = strings.size(); i < length; i++) {
            root.addView(createStringItem(bundle, strings.get(i)), -1, -2);
        }
        root.addView(createDivider(that), -1, -2);
    }

    /**
     * Each row compares one meta-data entry in the app's manifest with the value supplied under
     * the same key in the launch extras.
     */
    private void addMetaDataSection(LinearLayout root, Bundle bundle) {
        TextView tvMetaDataTitle = new TextView(that);
        tvMetaDataTitle.setText("[ Meta-Data ]");
        tvMetaDataTitle.setTextSize(18);
        tvMetaDataTitle.setTextColor(Color.BLACK);
        tvMetaDataTitle.setBackgroundColor(Color.WHITE);
        tvMetaDataTitle.setPadding(DensityUtils.dip2px(that, 35), 0, 0, 0);
        root.addView(tvMetaDataTitle, -1, -2);

        List<MetaDataList.MetaData> metaDatas = new MetaDataList(that).getList();
        for (int i = 0, length = metaDatas.size(); i < length; i++) {
            root.addView(createMetaDataItem(bundle, metaDatas.get(i)), -1, -2);
        }
        root.addView(createDivider(that), -1, -2);
    }

    /**
     * The rows check permissions that the package itself declares, matching each one by name and
     * protection level. This is separate from the permissions it requests.
     */
    private void addPermissionSection(LinearLayout root) {
        TextView tvPermissionTitle = new TextView(that);
        tvPermissionTitle.setText("[ Permission ]");
        tvPermissionTitle.setTextSize(18);
        tvPermissionTitle.setTextColor(Color.BLACK);
        tvPermissionTitle.setBackgroundColor(Color.WHITE);
        tvPermissionTitle.setPadding(DensityUtils.dip2px(that, 35), 0, 0, 0);
        root.addView(tvPermissionTitle, -1, -2);

        List<PermissionList.Permission> permissions = new PermissionList(that).getList();
        for (int i = 0, length = permissions.size(); i < length; i++) {
            root.addView(createPermissionItem(permissions.get(i)), -1, -2);
        }
        root.addView(createDivider(that), -1, -2);
    }

    /**
     * Each row only shows whether the name appears among the package's requested permissions.
     * Unlike most other sections, the rows carry no Read or Input detail lines.
     */
    private void addUsesPermissionSection(LinearLayout root) {
        TextView tvUsesPermissionTitle = new TextView(that);
        tvUsesPermissionTitle.setText("[ Uses-Permission ]");
        tvUsesPermissionTitle.setTextSize(18);
        tvUsesPermissionTitle.setTextColor(Color.BLACK);
        tvUsesPermissionTitle.setBackgroundColor(Color.WHITE);
        tvUsesPermissionTitle.setPadding(DensityUtils.dip2px(that, 35), 0, 0, 0);
        root.addView(tvUsesPermissionTitle, -1, -2);

        List<UsesPermissionList.UsesPermission> usesPermissions = new UsesPermissionList(that).getList();
        for (int i = 0, length = usesPermissions.size(); i < length; i++) {
            root.addView(createUsesPermissionItem(usesPermissions.get(i)), -1, -2);
        }
        root.addView(createDivider(that), -1, -2);
    }

    /**
     * Each row compares one expected activity with the installed one across seven attributes, name
     * included.
     */
    private void addActivitySection(LinearLayout root) {
        TextView tvActivityTitle = new TextView(that);
        tvActivityTitle.setText("[ Activity ]");
        tvActivityTitle.setTextSize(18);
        tvActivityTitle.setTextColor(Color.BLACK);
        tvActivityTitle.setBackgroundColor(Color.WHITE);
        tvActivityTitle.setPadding(DensityUtils.dip2px(that, 35), 0, 0, 0);
        root.addView(tvActivityTitle, -1, -2);

        List<ActivityList.Activity> activities = new ActivityList(that).getList();
        for (int i = 0, length = activities.size(); i < length; i++) {
            root.addView(createActivityItem(activities.get(i)), -1, -2);
        }
        root.addView(createDivider(that), -1, -2);
    }

    /**
     * Each row compares one expected receiver with the installed one by name and exported flag.
     */
    private void addReceiverSection(LinearLayout root) {
        TextView tvReceiverTitle = new TextView(that);
        tvReceiverTitle.setText("[ Receiver ]");
        tvReceiverTitle.setTextSize(18);
        tvReceiverTitle.setTextColor(Color.BLACK);
        tvReceiverTitle.setBackgroundColor(Color.WHITE);
        tvReceiverTitle.setPadding(DensityUtils.dip2px(that, 35), 0, 0, 0);
        root.addView(tvReceiverTitle, -1, -2);

        List<ReceiverList.Receiver> receiverList = new ReceiverList(that).getList();
        for (int i = 0, length = receiverList.size(); i < length; i++) {
            root.addView(createReceiverItem(receiverList.get(i)), -1, -2);
        }
        root.addView(createDivider(that), -1, -2);
    }

    /**
     * Each row compares one expected provider with the installed one by name and exported flag.
     */
    private void addProviderSection(LinearLayout root) {
        TextView tvProviderTitle = new TextView(that);
        tvProviderTitle.setText("[ Provider ]");
        tvProviderTitle.setTextSize(18);
        tvProviderTitle.setTextColor(Color.BLACK);
        tvProviderTitle.setBackgroundColor(Color.WHITE);
        tvProviderTitle.setPadding(DensityUtils.dip2px(that, 35), 0, 0, 0);
        root.addView(tvProviderTitle, -1, -2);

        List<ProviderList.Provider> providerList = new ProviderList(that).getList();
        for (int i = 0, length = providerList.size(); i < length; i++) {
            root.addView(createProviderItem(providerList.get(i)), -1, -2);
        }
        root.addView(createDivider(that), -1, -2);
    }

    /**
     * Each row compares one expected service with the installed one by name and exported flag.
     */
    private void addServiceSection(LinearLayout root) {
        TextView tvServiceTitle = new TextView(that);
        tvServiceTitle.setText("[ Service ]");
        tvServiceTitle.setTextSize(18);
        tvServiceTitle.setTextColor(Color.BLACK);
        tvServiceTitle.setBackgroundColor(Color.WHITE);
        tvServiceTitle.setPadding(DensityUtils.dip2px(that, 35), 0, 0, 0);
        root.addView(tvServiceTitle, -1, -2);

        List<ServiceList.Service> serviceList = new ServiceList(that).getList();
        for (int i = 0, length = serviceList.size(); i < length; i++) {
            root.addView(createServiceItem(serviceList.get(i)), -1, -2);
        }
        root.addView(createDivider(that), -1, -2);
    }

    /**
     * Resources are checked per group. Each group becomes a single row with a miss count and, when
     * there are misses, one detail line per missing resource.
     */
    private void addResSection(LinearLayout root) {
        TextView tvResTitle = new TextView(that);
        tvResTitle.setText("[ Res ]");
        tvResTitle.setTextSize(18);
        tvResTitle.setTextColor(Color.BLACK);
        tvResTitle.setBackgroundColor(Color.WHITE);
        tvResTitle.setPadding(DensityUtils.dip2px(that, 35), 0, 0, 0);
        root.addView(tvResTitle, -1, -2);

        // The map is a LinkedHashMap, so groups appear in the map's iteration order rather than
        // sorted.
        LinkedHashMap<String, List<ResList.Res>> resLists = new ResList(that).getMap();

        // A key that maps to a null list reaches resolveResGroup as null and is shown with the
        // class-not-found message instead of a miss count.
        for (String resName : resLists.keySet()) {
            root.addView(resolveResGroup(resName, resLists.get(resName)), -1, -2);
        }
        root.addView(createDivider(that), -1, -2);
    }

    /**
     * Builds a header-only row: a pass icon when isJarLoadable returns true, followed by the jar's
     * file name, with blank text when the name is null or empty.
     */
    private View createJarPackageItem(JarPackageList.JarPackage jarPackage) {
        boolean isJarLoadable = isJarLoadable(that, jarPackage);

        LinearLayout jarPackageRootView = new LinearLayout(that);    //rootView
        jarPackageRootView.setOrientation(LinearLayout.VERTICAL);
        jarPackageRootView.setBackgroundColor(Color.WHITE);
        {
            LinearLayout headerRootView = new LinearLayout(that);    //headerRootView
            headerRootView.setOrientation(LinearLayout.HORIZONTAL);
            {
                ImageView iconView = new ImageView(that);
                iconView.setImageResource(isJarLoadable ? R.drawable.vsdk_termservice_clicked : R.drawable.vsdk_termservice_unclicked);
                LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(that, 18), DensityUtils.dip2px(that, 18));
                iconViewParams.leftMargin = iconViewParams.rightMargin = DensityUtils.dip2px(that, 8);
                iconViewParams.gravity = Gravity.CENTER;
                headerRootView.addView(iconView, iconViewParams);

                TextView itemKey = new TextView(that);
                itemKey.setText(TextUtils.isEmpty(jarPackage.fileName) ? "" : jarPackage.fileName);
                itemKey.setTextColor(Color.BLACK);
                itemKey.setTextSize(16);
                headerRootView.addView(itemKey);
            }
            LinearLayout.LayoutParams headerRootLLP = new LinearLayout.LayoutParams(-1, -2);
            headerRootLLP.topMargin = headerRootLLP.bottomMargin = DensityUtils.dip2px(that, 4);
            headerRootLLP.gravity = Gravity.CENTER;
            jarPackageRootView.addView(headerRootView, headerRootLLP);
        }
        return jarPackageRootView;
    }

    /**
     * Calls Class.forName on each non-empty class name and stops at the first
     * ClassNotFoundException, returning false. Blank entries are skipped, so an empty array, or
     * one holding only blank names, yields true. A null package returns false before any lookup.
     * Class.forName also initialises each class it loads, so running this check can run static
     * initialisers.
     */
    private boolean isJarLoadable(Context context, JarPackageList.JarPackage jarPackage) {
        if (null == jarPackage) return false;

        String[] jarClassNames = jarPackage.jarClassName;
        boolean jarLoadable = true;
        try {
            for (int i = 0; i < jarClassNames.length; i++) {
                if (!TextUtils.isEmpty(jarClassNames[i])) {
                    Class.forName(jarClassNames[i]);
                }
            }
        } catch (ClassNotFoundException e) {
            jarLoadable = false;
        }
        return jarLoadable;
    }

    private View createMetaDataItem(Bundle bundle, MetaDataList.MetaData metaData) {
        // The manifest lookup defaults to an empty string when the key is absent.
        // convertObjectValueToString turns whatever object is stored into text for the comparison
        // and the Read line.
        String manifestValue = ManifestUtils.convertObjectValueToString(ManifestUtils.getMetaDataValueByName(that, metaData.name, ""));
        // A single leading underscore is stripped before comparing, so a manifest value "_12345"
        // matches an expected "12345". Only the first character is removed, so "__1" becomes "_1".
        if (!TextUtils.isEmpty(manifestValue) && manifestValue.startsWith("_")) {
            manifestValue = manifestValue.substring(1);
        }
        // A key missing from the extras becomes "null-value". That text is not empty, so it passes
        // only if the manifest text is literally "null-value".
        String gradleValue = bundle.getString(metaData.name, "null-value");
        // A pass needs a non-empty expected value equal to the manifest text. An empty expected
        // value always fails, even against an empty manifest value.
        boolean isMetaRight = !TextUtils.isEmpty(gradleValue) && gradleValue.equals(manifestValue);

        LinearLayout metaDataRootView = new LinearLayout(that);    //rootView
        metaDataRootView.setOrientation(LinearLayout.VERTICAL);
        metaDataRootView.setBackgroundColor(Color.WHITE);
        {
            LinearLayout headerRootView = new LinearLayout(that);    //headerRootView
            headerRootView.setOrientation(LinearLayout.HORIZONTAL);
            {
                ImageView iconView = new ImageView(that);
                iconView.setImageResource(isMetaRight ? R.drawable.vsdk_termservice_clicked : R.drawable.vsdk_termservice_unclicked);
                LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(that, 18), DensityUtils.dip2px(that, 18));
                iconViewParams.leftMargin = iconViewParams.rightMargin = DensityUtils.dip2px(that, 8);
                iconViewParams.gravity = Gravity.CENTER;
                headerRootView.addView(iconView, iconViewParams);

                TextView itemKey = new TextView(that);
                itemKey.setText(TextUtils.isEmpty(metaData.name) ? "" : metaData.name);
                itemKey.setTextColor(Color.BLACK);
                itemKey.setTextSize(16);
                headerRootView.addView(itemKey);
            }
            LinearLayout.LayoutParams headerRootLLP = new LinearLayout.LayoutParams(-1, -2);
            headerRootLLP.topMargin = headerRootLLP.bottomMargin = DensityUtils.dip2px(that, 4);
            headerRootLLP.gravity = Gravity.CENTER;
            metaDataRootView.addView(headerRootView, headerRootLLP);

            LinearLayout tipsRootView = new LinearLayout(that);
            // One params object is used for both the Read: and Input: labels, so both get the same
            // 36dp left and 8dp right margins; changing it here changes both.
            LinearLayout.LayoutParams errorTipsLLP = new LinearLayout.LayoutParams(-2, -2);
            errorTipsLLP.leftMargin = DensityUtils.dip2px(that, 36);
            errorTipsLLP.rightMargin = DensityUtils.dip2px(that, 8);
            {
                TextView tipsKeyText = new TextView(that);
                tipsKeyText.setText("Read:");
                tipsKeyText.setTextColor(Color.BLACK);
                tipsKeyText.setTextSize(14);
                tipsRootView.addView(tipsKeyText, errorTipsLLP);

                TextView tipsValueText = new TextView(that);
                // Shows the manifest text after the underscore was stripped, so the Read line
                // shows exactly what was compared.
                tipsValueText.setText(manifestValue);
                tipsValueText.setTextColor(Color.BLACK);
                tipsValueText.setTextSize(14);
                tipsRootView.addView(tipsValueText);
            }
            metaDataRootView.addView(tipsRootView, -1, -2);


            LinearLayout tipsRootView2 = new LinearLayout(that);
            {
                TextView tipsKeyText2 = new TextView(that);
                tipsKeyText2.setText("Input:");
                tipsKeyText2.setTextColor(Color.BLACK);
                tipsKeyText2.setTextSize(14);
                tipsRootView2.addView(tipsKeyText2, errorTipsLLP);

                TextView tipsValueText2 = new TextView(that);
                // Shows the expected value, including "null-value" when the extras had no such
                // key.
                tipsValueText2.setText(gradleValue);
                tipsValueText2.setTextColor(Color.BLACK);
                tipsValueText2.setTextSize(14);
                tipsRootView2.addView(tipsValueText2);
            }

            metaDataRootView.addView(tipsRootView2, -1, -2);
        }
        return metaDataRootView;
    }

    private View createStringItem(Bundle bundle, String fieldName) {
        // getStringResValue returns the literal "Null" when the resource id cannot be found.
        String manifestStringValue = getStringResValue(that, fieldName);
        String gradleValue = null;
        // For an app id of "123" the expected value is "fb123". If the app-id extra is missing it
        // becomes "fbnull-value", which can only match a resource with that exact text.
        if ("sdk_facebook_login_protocol_scheme".equals(fieldName)) {
            gradleValue = "fb" + bundle.getString("com.facebook.sdk.ApplicationId", "null-value");
        } else if ("sdk_facebook_content_provider".equals(fieldName)) {
            // The expected provider value is the fixed prefix followed by the app id, so id "123"
            // gives com.facebook.app.FacebookContentProvider123.
            gradleValue = "com.facebook.app.FacebookContentProvider" + bundle.getString("com.facebook.sdk.ApplicationId", "null-value");
        } else {
            // Any other name looks up its own key in the extras and defaults to "null-value" when
            // the key is absent.
            gradleValue = bundle.getString(fieldName, "null-value");
        }
        // A missing resource reads as "Null" and a missing extra as "null-value", so a name
        // missing from both sides still fails rather than matching.
        boolean isStringRight = (!TextUtils.isEmpty(gradleValue) && gradleValue.equals(manifestStringValue));

        LinearLayout stringItemRootView = new LinearLayout(that);    //rootView
        stringItemRootView.setOrientation(LinearLayout.VERTICAL);
        stringItemRootView.setBackgroundColor(Color.WHITE);
        {
            LinearLayout headerRootView = new LinearLayout(that);    //headerRootView
            headerRootView.setOrientation(LinearLayout.HORIZONTAL);
            {
                ImageView iconView = new ImageView(that);
                iconView.setImageResource(isStringRight ? R.drawable.vsdk_termservice_clicked : R.drawable.vsdk_termservice_unclicked);
                LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(that, 18), DensityUtils.dip2px(that, 18));
                iconViewParams.leftMargin = iconViewParams.rightMargin = DensityUtils.dip2px(that, 8);
                iconViewParams.gravity = Gravity.CENTER;
                headerRootView.addView(iconView, iconViewParams);

                TextView itemKey = new TextView(that);
                itemKey.setText(TextUtils.isEmpty(fieldName) ? "" : fieldName);
                itemKey.setTextColor(Color.BLACK);
                itemKey.setTextSize(16);
                headerRootView.addView(itemKey);
            }
            LinearLayout.LayoutParams headerRootLLP = new LinearLayout.LayoutParams(-1, -2);
            headerRootLLP.topMargin = headerRootLLP.bottomMargin = DensityUtils.dip2px(that, 4);
            headerRootLLP.gravity = Gravity.CENTER;
            stringItemRootView.addView(headerRootView, headerRootLLP);

            LinearLayout tipsRootView = new LinearLayout(that);
            LinearLayout.LayoutParams errorTipsLLP = new LinearLayout.LayoutParams(-2, -2);
            // These labels get 36dp margins on both sides, unlike the 36dp left and 8dp right used
            // by the other detail rows.
            errorTipsLLP.leftMargin = errorTipsLLP.rightMargin = DensityUtils.dip2px(that, 36);
            {
                TextView tipsKeyText = new TextView(that);
                tipsKeyText.setText("Read:");
                tipsKeyText.setTextColor(Color.BLACK);
                tipsKeyText.setTextSize(14);
                tipsRootView.addView(tipsKeyText, errorTipsLLP);

                TextView tipsValueText = new TextView(that);
                tipsValueText.setText(manifestStringValue);
                tipsValueText.setTextColor(Color.BLACK);
                tipsValueText.setTextSize(14);
                tipsRootView.addView(tipsValueText);
            }
            stringItemRootView.addView(tipsRootView, -1, -2);


            LinearLayout tipsRootView2 = new LinearLayout(that);
            {
                TextView tipsKeyText2 = new TextView(that);
                tipsKeyText2.setText("Input:");
                tipsKeyText2.setTextColor(Color.BLACK);
                tipsKeyText2.setTextSize(14);
                tipsRootView2.addView(tipsKeyText2, errorTipsLLP);

                TextView tipsValueText2 = new TextView(that);
                tipsValueText2.setText(gradleValue);
                tipsValueText2.setTextColor(Color.BLACK);
                tipsValueText2.setTextSize(14);
                tipsRootView2.addView(tipsValueText2);
            }

            stringItemRootView.addView(tipsRootView2, -1, -2);
        }
        return stringItemRootView;
    }

    private View createPermissionItem(PermissionList.Permission permission) {
        // Looks the expected permission up among those the package declares. A missing
        // declaration, or a failed lookup, yields null and fails the row.
        PermissionList.Permission installedPermission = findInstalledPermission(that, permission);
        // findInstalledPermission returns only a permission whose name already equals the expected
        // name, so once the result is non-null the protection-level comparison decides the
        // outcome.
        boolean isPermissionRight = (installedPermission != null)
                && (installedPermission.name.equals(permission.name))
                && (installedPermission.protectionLevel == permission.protectionLevel);

        LinearLayout permissionRootView = new LinearLayout(that);    //rootView
        permissionRootView.setOrientation(LinearLayout.VERTICAL);
        permissionRootView.setBackgroundColor(Color.WHITE);
        {
            LinearLayout headerRootView = new LinearLayout(that);    //headerRootView
            headerRootView.setOrientation(LinearLayout.HORIZONTAL);
            {
                ImageView iconView = new ImageView(that);
                iconView.setImageResource(isPermissionRight ? R.drawable.vsdk_termservice_clicked : R.drawable.vsdk_termservice_unclicked);
                LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(that, 18), DensityUtils.dip2px(that, 18));
                iconViewParams.leftMargin = iconViewParams.rightMargin = DensityUtils.dip2px(that, 8);
                iconViewParams.gravity = Gravity.CENTER;
                headerRootView.addView(iconView, iconViewParams);

                TextView itemKey = new TextView(that);
                itemKey.setText(permission.name);
                itemKey.setTextColor(Color.BLACK);
                itemKey.setTextSize(16);
                headerRootView.addView(itemKey);
            }
            LinearLayout.LayoutParams headerRootLLP = new LinearLayout.LayoutParams(-1, -2);
            headerRootLLP.topMargin = headerRootLLP.bottomMargin = DensityUtils.dip2px(that, 4);
            headerRootLLP.gravity = Gravity.CENTER;
            permissionRootView.addView(headerRootView, headerRootLLP);

            LinearLayout tipsRootView = new LinearLayout(that);
            {
                LinearLayout.LayoutParams errorTipsLLP = new LinearLayout.LayoutParams(-2, -2);
                errorTipsLLP.leftMargin = DensityUtils.dip2px(that, 36);
                errorTipsLLP.rightMargin = DensityUtils.dip2px(that, 8);

                TextView tipsKeyText = new TextView(that);
                tipsKeyText.setText("Read:");
                // Only the Read: label turns red on a mismatch; the Input: label stays black.
                tipsKeyText.setTextColor(isPermissionRight ? Color.BLACK : Color.RED);
                tipsKeyText.setTextSize(14);
                tipsRootView.addView(tipsKeyText, errorTipsLLP);

                TextView tipsValueText = new TextView(that);
                // Shows "null" when the package declares no permission with that name, or when the
                // lookup failed.
                tipsValueText.setText("protectionLevel:" + ((null != installedPermission) ? installedPermission.protectionLevel : "null"));
                tipsValueText.setTextSize(14);
                tipsValueText.setTextColor(Color.BLACK);
                tipsRootView.addView(tipsValueText);
            }
            permissionRootView.addView(tipsRootView, -1, -2);


            LinearLayout tipsRootView2 = new LinearLayout(that);
            {
                LinearLayout.LayoutParams errorTipsLLP = new LinearLayout.LayoutParams(-2, -2);
                errorTipsLLP.leftMargin = DensityUtils.dip2px(that, 36);
                errorTipsLLP.rightMargin = DensityUtils.dip2px(that, 8);

                TextView tipsKeyText2 = new TextView(that);
                tipsKeyText2.setText("Input:");
                tipsKeyText2.setTextColor(Color.BLACK);
                tipsKeyText2.setTextSize(14);
                tipsRootView2.addView(tipsKeyText2, errorTipsLLP);

                TextView tipsValueText2 = new TextView(that);
                // Shows the protection level that the expected entry carries, next to the
                // installed one above, so the two can be compared.
                tipsValueText2.setText("protectionLevel:" + permission.protectionLevel);
                tipsValueText2.setTextColor(Color.BLACK);
                tipsValueText2.setTextSize(14);
                tipsRootView2.addView(tipsValueText2);
            }
            permissionRootView.addView(tipsRootView2, -1, -2);
        }
        return permissionRootView;
    }

    /**
     * Reads PackageInfo.permissions, which holds the permissions this package declares, not the
     * ones it requests. Each null step returns null before the log line. Any exception is
     * swallowed and also leaves null, including NameNotFoundException from getPackageInfo, so
     * callers cannot tell a failure from a permission that is not declared.
     */
    private static PermissionList.Permission findInstalledPermission(Context context, PermissionList.Permission permission) {
        if ((null == context) || (null == permission)) {
            return null;
        }

        PermissionList.Permission installedPermission = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (null == packageManager) return null;

            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (null == packageInfo) return null;

            PermissionInfo[] installedPermissions = packageInfo.permissions;
            if (null == installedPermissions) return null;

            for (int i = 0; i < installedPermissions.length; i++) {
                // The expected name is the one equals is called on, so a null expected name throws
                // inside the try and ends as a null result.
                if (permission.name.equals(installedPermissions[i].name)) {
                    // The first match wins and the loop stops, so later entries with the same name
                    // are ignored.
                    installedPermission = new PermissionList.Permission(installedPermissions[i]);
                    break;
                }
            }
        } catch (Exception e) {
            //Nothing
        }
        // The log line shows the expected name and either the matched name or "null". It is
        // reached only when none of the early returns above fired.
        BlackLog.showLogD(permission.name + " = " + ((null != installedPermission) ? installedPermission.name : "null"));
        return installedPermission;
    }

    private View createUsesPermissionItem(UsesPermissionList.UsesPermission usesPermission) {
        // The result only picks the icon. There is no detail line, so a missing permission shows
        // just the fail icon and its name.
        boolean isPermissionRequested = isPermissionRequested(that, usesPermission);

        LinearLayout permissionRootView = new LinearLayout(that);    //rootView
        permissionRootView.setOrientation(LinearLayout.VERTICAL);
        permissionRootView.setBackgroundColor(Color.WHITE);
        {
            LinearLayout headerRootView = new LinearLayout(that);    //headerRootView
            headerRootView.setOrientation(LinearLayout.HORIZONTAL);
            {
                ImageView iconView = new ImageView(that);
                iconView.setImageResource(isPermissionRequested ? R.drawable.vsdk_termservice_clicked : R.drawable.vsdk_termservice_unclicked);
                LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(that, 18), DensityUtils.dip2px(that, 18));
                iconViewParams.leftMargin = iconViewParams.rightMargin = DensityUtils.dip2px(that, 8);
                iconViewParams.gravity = Gravity.CENTER;
                headerRootView.addView(iconView, iconViewParams);

                TextView itemKey = new TextView(that);
                itemKey.setText(usesPermission.name);
                itemKey.setTextColor(Color.BLACK);
                itemKey.setTextSize(16);
                headerRootView.addView(itemKey);
            }
            LinearLayout.LayoutParams headerRootLLP = new LinearLayout.LayoutParams(-1, -2);
            headerRootLLP.topMargin = headerRootLLP.bottomMargin = DensityUtils.dip2px(that, 4);
            headerRootLLP.gravity = Gravity.CENTER;
            permissionRootView.addView(headerRootView, headerRootLLP);
        }
        return permissionRootView;
    }

    /**
     * Scans PackageInfo.requestedPermissions, which lists the uses-permission entries, for an
     * exact name match. Null inputs and each null step return false early, and any exception is
     * swallowed and also gives false.
     */
    private static boolean isPermissionRequested(Context context, UsesPermissionList.UsesPermission usesPermission) {
        if ((null == context) || (null == usesPermission)) {
            return false;
        }

        boolean isPermissionRequested = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (null == packageManager) return false;

            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (null == packageInfo) return false;

            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (null == requestedPermissions) return false;

            for (String requestedPermission : requestedPermissions) {
                // The flag is overwritten on each pass, but the loop breaks on the first true. It
                // therefore ends true only when a match was found, and false for an empty array.
                isPermissionRequested = requestedPermission.equals(usesPermission.name);
                if (isPermissionRequested) {
                    break;
                }
            }
        } catch (Exception e) {
            //Nothing
        }
        BlackLog.showLogD(usesPermission.name + " = " + isPermissionRequested);
        return isPermissionRequested;
    }

    private View createActivityItem(ActivityList.Activity activity) {
        // Finds the installed activity with the same name, or null if there is none or the lookup
        // failed.
        ActivityList.Activity installedActivity = findInstalledActivity(that, activity);
        // A pass needs an installed activity with the same name, plus matching exported,
        // screenOrientation, configChanges, theme, launchMode and softInputMode. Any one
        // difference fails the whole row and turns Read: red, and the two detail lines show which
        // field differs.
        boolean isActivityRight = (installedActivity != null)
                && (installedActivity.name.equals(activity.name))
                && (installedActivity.exported == activity.exported)
                && (installedActivity.screenOrientation == activity.screenOrientation)
                && (installedActivity.configChanges == activity.configChanges)
                && (installedActivity.theme == activity.theme)
                && (installedActivity.launchMode == activity.launchMode)
                && (installedActivity.softInputMode == activity.softInputMode);

        LinearLayout activityRootView = new LinearLayout(that);    //rootView
        activityRootView.setOrientation(LinearLayout.VERTICAL);
        activityRootView.setBackgroundColor(Color.WHITE);
        {
            LinearLayout headerRootView = new LinearLayout(that);    //headerRootView
            headerRootView.setOrientation(LinearLayout.HORIZONTAL);
            {
                ImageView iconView = new ImageView(that);
                iconView.setImageResource(isActivityRight ? R.drawable.vsdk_termservice_clicked : R.drawable.vsdk_termservice_unclicked);
                LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(that, 18), DensityUtils.dip2px(that, 18));
                iconViewParams.leftMargin = iconViewParams.rightMargin = DensityUtils.dip2px(that, 8);
                iconViewParams.gravity = Gravity.CENTER;
                headerRootView.addView(iconView, iconViewParams);

                TextView itemKey = new TextView(that);
                itemKey.setText(activity.name);
                itemKey.setTextColor(Color.BLACK);
                itemKey.setTextSize(16);
                headerRootView.addView(itemKey);
            }
            LinearLayout.LayoutParams headerRootLLP = new LinearLayout.LayoutParams(-1, -2);
            headerRootLLP.topMargin = headerRootLLP.bottomMargin = DensityUtils.dip2px(that, 4);
            headerRootLLP.gravity = Gravity.CENTER;
            activityRootView.addView(headerRootView, headerRootLLP);

            LinearLayout tipsRootView = new LinearLayout(that);
            {
                LinearLayout.LayoutParams errorTipsLLP = new LinearLayout.LayoutParams(-2, -2);
                errorTipsLLP.leftMargin = DensityUtils.dip2px(that, 36);
                errorTipsLLP.rightMargin = DensityUtils.dip2px(that, 8);

                TextView tipsKeyText = new TextView(that);
                tipsKeyText.setText("Read:");
                tipsKeyText.setTextColor(isActivityRight ? Color.BLACK : Color.RED);
                tipsKeyText.setTextSize(14);
                tipsRootView.addView(tipsKeyText, errorTipsLLP);

                TextView tipsValueText = new TextView(that);
                // Each installed field falls back to "null" when no activity was found. The Read
                // line then lists the fields in the same order as the Input line, so the two can
                // be compared field by field.
                tipsValueText.setText("exported:" + ((null != installedActivity) ? installedActivity.exported : "null") +
                        " screenOrientation：" + ((null != installedActivity) ? installedActivity.screenOrientation : "null") +
                        " configChanges：" + ((null != installedActivity) ? installedActivity.configChanges : "null") +
                        " theme：" + ((null != installedActivity) ? installedActivity.theme : "null") +
                        " launchMode：" + ((null != installedActivity) ? installedActivity.launchMode : "null") +
                        " softInputMode：" + ((null != installedActivity) ? installedActivity.softInputMode : "null"));
                tipsValueText.setTextSize(14);
                tipsValueText.setTextColor(Color.BLACK);
                tipsRootView.addView(tipsValueText);
            }
            activityRootView.addView(tipsRootView, -1, -2);


            LinearLayout tipsRootView2 = new LinearLayout(that);
            {
                LinearLayout.LayoutParams errorTipsLLP = new LinearLayout.LayoutParams(-2, -2);
                errorTipsLLP.leftMargin = DensityUtils.dip2px(that, 36);
                errorTipsLLP.rightMargin = DensityUtils.dip2px(that, 8);

                TextView tipsKeyText2 = new TextView(that);
                tipsKeyText2.setText("Input:");
                tipsKeyText2.setTextColor(Color.BLACK);
                tipsKeyText2.setTextSize(14);
                tipsRootView2.addView(tipsKeyText2, errorTipsLLP);

                TextView tipsValueText2 = new TextView(that);
                // Lists the expected values in the same field order as the Read line above.
                tipsValueText2.setText("exported:" + activity.exported +
                        " screenOrientation：" + activity.screenOrientation +
                        " configChanges：" + activity.configChanges +
                        " theme：" + activity.theme +
                        " launchMode：" + activity.launchMode +
                        " softInputMode：" + activity.softInputMode);
                tipsValueText2.setTextSize(14);
                tipsValueText2.setTextColor(Color.BLACK);
                tipsRootView2.addView(tipsValueText2);
            }
            activityRootView.addView(tipsRootView2, -1, -2);
        }
        return activityRootView;
    }

    /**
     * Queries with GET_ACTIVITIES and wraps the first ActivityInfo whose name equals the expected
     * name. The comparison is plain equals, so the expected name must match the installed name
     * exactly. The null and exception handling is the same as for the permission lookup: every
     * failure becomes null.
     */
    private static ActivityList.Activity findInstalledActivity(Context context, ActivityList.Activity activity) {
        if ((null == context) || (null == activity)) {
            return null;
        }

        ActivityList.Activity installedActivity = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (null == packageManager) return null;

            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (null == packageInfo) return null;

            ActivityInfo[] installedActivities = packageInfo.activities;
            if (null == installedActivities) return null;

            for (int i = 0; i < installedActivities.length; i++) {
                if (installedActivities[i].name.equals(activity.name)) {
                    installedActivity = new ActivityList.Activity(installedActivities[i]);
                    break;
                }
            }
        } catch (Exception e) {
            //Nothing
        }
        // Logged only when no early return fired. The line shows the expected name and the matched
        // name, or "null".
        BlackLog.showLogD(activity.name + " = " + ((null != installedActivity) ? installedActivity.name : "null"));
        return installedActivity;
    }

    private View createServiceItem(ServiceList.Service service) {
        // Finds the installed service with the same name, or null if there is none or the lookup
        // failed.
        ServiceList.Service installedService = findInstalledService(that, service);
        // A pass needs an installed service with the same name and the same exported flag; a
        // missing service or a different flag turns Read: red.
        boolean isServiceRight = (installedService != null)
                && (installedService.name.equals(service.name))
                && (installedService.exported == service.exported);

        LinearLayout serviceRootView = new LinearLayout(that);    //rootView
        serviceRootView.setOrientation(LinearLayout.VERTICAL);
        serviceRootView.setBackgroundColor(Color.WHITE);
        {
            LinearLayout headerRootView = new LinearLayout(that);    //headerRootView
            headerRootView.setOrientation(LinearLayout.HORIZONTAL);
            {
                ImageView iconView = new ImageView(that);
                iconView.setImageResource(isServiceRight ? R.drawable.vsdk_termservice_clicked : R.drawable.vsdk_termservice_unclicked);
                LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(that, 18), DensityUtils.dip2px(that, 18));
                iconViewParams.leftMargin = iconViewParams.rightMargin = DensityUtils.dip2px(that, 8);
                iconViewParams.gravity = Gravity.CENTER;
                headerRootView.addView(iconView, iconViewParams);

                TextView itemKey = new TextView(that);
                itemKey.setText(service.name);
                itemKey.setTextColor(Color.BLACK);
                itemKey.setTextSize(16);
                headerRootView.addView(itemKey);
            }
            LinearLayout.LayoutParams headerRootLLP = new LinearLayout.LayoutParams(-1, -2);
            headerRootLLP.topMargin = headerRootLLP.bottomMargin = DensityUtils.dip2px(that, 4);
            headerRootLLP.gravity = Gravity.CENTER;
            serviceRootView.addView(headerRootView, headerRootLLP);

            LinearLayout tipsRootView = new LinearLayout(that);
            {
                LinearLayout.LayoutParams errorTipsLLP = new LinearLayout.LayoutParams(-2, -2);
                errorTipsLLP.leftMargin = DensityUtils.dip2px(that, 36);
                errorTipsLLP.rightMargin = DensityUtils.dip2px(that, 8);

                TextView tipsKeyText = new TextView(that);
                tipsKeyText.setText("Read:");
                tipsKeyText.setTextColor(isServiceRight ? Color.BLACK : Color.RED);
                tipsKeyText.setTextSize(14);
                tipsRootView.addView(tipsKeyText, errorTipsLLP);

                TextView tipsValueText = new TextView(that);
                // Shows "null" for exported when no service with that name was found.
                tipsValueText.setText("exported:" + ((null != installedService) ? installedService.exported : "null"));
                tipsValueText.setTextSize(14);
                tipsValueText.setTextColor(Color.BLACK);
                tipsRootView.addView(tipsValueText);
            }
            serviceRootView.addView(tipsRootView, -1, -2);


            LinearLayout tipsRootView2 = new LinearLayout(that);
            {
                LinearLayout.LayoutParams errorTipsLLP = new LinearLayout.LayoutParams(-2, -2);
                errorTipsLLP.leftMargin = DensityUtils.dip2px(that, 36);
                errorTipsLLP.rightMargin = DensityUtils.dip2px(that, 8);

                TextView tipsKeyText2 = new TextView(that);
                tipsKeyText2.setText("Input:");
                tipsKeyText2.setTextColor(Color.BLACK);
                tipsKeyText2.setTextSize(14);
                tipsRootView2.addView(tipsKeyText2, errorTipsLLP);

                TextView tipsValueText2 = new TextView(that);
                tipsValueText2.setText("exported:" + service.exported);
                tipsValueText2.setTextSize(14);
                tipsValueText2.setTextColor(Color.BLACK);
                tipsRootView2.addView(tipsValueText2);
            }
            serviceRootView.addView(tipsRootView2, -1, -2);
        }
        return serviceRootView;
    }

    /**
     * Queries with GET_SERVICES and wraps the first ServiceInfo whose name equals the expected
     * name exactly. A null from any step, or any exception, yields null.
     */
    private static ServiceList.Service findInstalledService(Context context, ServiceList.Service service) {
        if ((null == context) || (null == service)) {
            return null;
        }

        ServiceList.Service installedService = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (null == packageManager) return null;

            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (null == packageInfo) return null;

            ServiceInfo[] installedServices = packageInfo.services;
            if (null == installedServices) return null;

            for (int i = 0; i < installedServices.length; i++) {
                if (installedServices[i].name.equals(service.name)) {
                    installedService = new ServiceList.Service(installedServices[i]);
                    break;
                }
            }
        } catch (Exception e) {
            //Nothing
        }
        BlackLog.showLogD(service.name + " = " + ((null != installedService) ? installedService.name : "null"));
        return installedService;
    }

    private View createProviderItem(ProviderList.Provider provider) {
        // Finds the installed provider with the same name, or null if there is none or the lookup
        // failed.
        ProviderList.Provider installedProvider = findInstalledProvider(that, provider);
        // A pass needs an installed provider with the same name and the same exported flag;
        // anything else fails and turns Read: red.
        boolean isProviderRight = (installedProvider != null)
                && (installedProvider.name.equals(provider.name))
                && (installedProvider.exported == provider.exported);

        LinearLayout providerRootView = new LinearLayout(that);    //rootView
        providerRootView.setOrientation(LinearLayout.VERTICAL);
        providerRootView.setBackgroundColor(Color.WHITE);
        {
            LinearLayout headerRootView = new LinearLayout(that);    //headerRootView
            headerRootView.setOrientation(LinearLayout.HORIZONTAL);
            {
                ImageView iconView = new ImageView(that);
                iconView.setImageResource(isProviderRight ? R.drawable.vsdk_termservice_clicked : R.drawable.vsdk_termservice_unclicked);
                LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(that, 18), DensityUtils.dip2px(that, 18));
                iconViewParams.leftMargin = iconViewParams.rightMargin = DensityUtils.dip2px(that, 8);
                iconViewParams.gravity = Gravity.CENTER;
                headerRootView.addView(iconView, iconViewParams);

                TextView itemKey = new TextView(that);
                itemKey.setText(provider.name);
                itemKey.setTextColor(Color.BLACK);
                itemKey.setTextSize(16);
                headerRootView.addView(itemKey);
            }
            LinearLayout.LayoutParams headerRootLLP = new LinearLayout.LayoutParams(-1, -2);
            headerRootLLP.topMargin = headerRootLLP.bottomMargin = DensityUtils.dip2px(that, 4);
            headerRootLLP.gravity = Gravity.CENTER;
            providerRootView.addView(headerRootView, headerRootLLP);

            LinearLayout tipsRootView = new LinearLayout(that);
            {
                LinearLayout.LayoutParams errorTipsLLP = new LinearLayout.LayoutParams(-2, -2);
                errorTipsLLP.leftMargin = DensityUtils.dip2px(that, 36);
                errorTipsLLP.rightMargin = DensityUtils.dip2px(that, 8);

                TextView tipsKeyText = new TextView(that);
                tipsKeyText.setText("Read:");
                tipsKeyText.setTextColor(isProviderRight ? Color.BLACK : Color.RED);
                tipsKeyText.setTextSize(14);
                tipsRootView.addView(tipsKeyText, errorTipsLLP);

                TextView tipsValueText = new TextView(that);
                // Shows "null" for exported when no provider with that name was found.
                tipsValueText.setText("exported:" + ((null != installedProvider) ? installedProvider.exported : "null"));
                tipsValueText.setTextSize(14);
                tipsValueText.setTextColor(Color.BLACK);
                tipsRootView.addView(tipsValueText);
            }
            providerRootView.addView(tipsRootView, -1, -2);


            LinearLayout tipsRootView2 = new LinearLayout(that);
            {
                LinearLayout.LayoutParams errorTipsLLP = new LinearLayout.LayoutParams(-2, -2);
                errorTipsLLP.leftMargin = DensityUtils.dip2px(that, 36);
                errorTipsLLP.rightMargin = DensityUtils.dip2px(that, 8);

                TextView tipsKeyText2 = new TextView(that);
                tipsKeyText2.setText("Input:");
                tipsKeyText2.setTextColor(Color.BLACK);
                tipsKeyText2.setTextSize(14);
                tipsRootView2.addView(tipsKeyText2, errorTipsLLP);

                TextView tipsValueText2 = new TextView(that);
                tipsValueText2.setText("exported:" + provider.exported);
                tipsValueText2.setTextSize(14);
                tipsValueText2.setTextColor(Color.BLACK);
                tipsRootView2.addView(tipsValueText2);
            }
            providerRootView.addView(tipsRootView2, -1, -2);
        }

        return providerRootView;
    }

    /**
     * Queries with GET_PROVIDERS and wraps the first ProviderInfo whose name equals the expected
     * name exactly. A null from any step, or any exception, yields null.
     */
    private static ProviderList.Provider findInstalledProvider(Context context, ProviderList.Provider provider) {
        if ((null == context) || (null == provider)) {
            return null;
        }

        ProviderList.Provider installedProvider = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (null == packageManager) return null;

            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            if (null == packageInfo) return null;

            ProviderInfo[] installedProviders = packageInfo.providers;
            if (null == installedProviders) return null;

            for (int i = 0; i < installedProviders.length; i++) {
                if (installedProviders[i].name.equals(provider.name)) {
                    installedProvider = new ProviderList.Provider(installedProviders[i]);
                    break;
                }
            }
        } catch (Exception e) {
            //Nothing
        }
        BlackLog.showLogD(provider.name + " = " + ((null != installedProvider) ? installedProvider.name : "null"));

        return installedProvider;
    }

    private View createReceiverItem(ReceiverList.Receiver receiver) {
        // Finds the installed receiver with the same name, or null if there is none or the lookup
        // failed.
        ReceiverList.Receiver installedReceiver = findInstalledReceiver(that, receiver);
        // A pass needs an installed receiver with the same name and the same exported flag. The
        // null check comes first, so the fields are read only on a non-null result.
        boolean isReceiverRight = ((installedReceiver != null)
                && (installedReceiver.name.equals(receiver.name)))
                && (installedReceiver.exported == receiver.exported);

        LinearLayout receiverRootView = new LinearLayout(that);    //rootView
        receiverRootView.setOrientation(LinearLayout.VERTICAL);
        receiverRootView.setBackgroundColor(Color.WHITE);
        {
            LinearLayout headerRootView = new LinearLayout(that);    //headerRootView
            headerRootView.setOrientation(LinearLayout.HORIZONTAL);
            {
                ImageView iconView = new ImageView(that);
                iconView.setImageResource(isReceiverRight ? R.drawable.vsdk_termservice_clicked : R.drawable.vsdk_termservice_unclicked);
                LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(that, 18), DensityUtils.dip2px(that, 18));
                iconViewParams.leftMargin = iconViewParams.rightMargin = DensityUtils.dip2px(that, 8);
                iconViewParams.gravity = Gravity.CENTER;
                headerRootView.addView(iconView, iconViewParams);

                TextView itemKey = new TextView(that);
                itemKey.setText(receiver.name);
                itemKey.setTextColor(Color.BLACK);
                itemKey.setTextSize(16);
                headerRootView.addView(itemKey);
            }
            LinearLayout.LayoutParams headerRootLLP = new LinearLayout.LayoutParams(-1, -2);
            headerRootLLP.topMargin = headerRootLLP.bottomMargin = DensityUtils.dip2px(that, 4);
            headerRootLLP.gravity = Gravity.CENTER;
            receiverRootView.addView(headerRootView, headerRootLLP);

            LinearLayout tipsRootView = new LinearLayout(that);
            {
                LinearLayout.LayoutParams errorTipsLLP = new LinearLayout.LayoutParams(-2, -2);
                errorTipsLLP.leftMargin = DensityUtils.dip2px(that, 36);
                errorTipsLLP.rightMargin = DensityUtils.dip2px(that, 8);

                TextView tipsKeyText = new TextView(that);
                tipsKeyText.setText("Read:");
                tipsKeyText.setTextColor(isReceiverRight ? Color.BLACK : Color.RED);
                tipsKeyText.setTextSize(14);
                tipsRootView.addView(tipsKeyText, errorTipsLLP);

                TextView tipsValueText = new TextView(that);
                // Shows "null" for exported when no receiver with that name was found.
                tipsValueText.setText("exported:" + ((null != installedReceiver) ? installedReceiver.exported : "null"));
                tipsValueText.setTextSize(14);
                tipsValueText.setTextColor(Color.BLACK);
                tipsRootView.addView(tipsValueText);
            }
            receiverRootView.addView(tipsRootView, -1, -2);


            LinearLayout tipsRootView2 = new LinearLayout(that);
            {
                LinearLayout.LayoutParams errorTipsLLP = new LinearLayout.LayoutParams(-2, -2);
                errorTipsLLP.leftMargin = DensityUtils.dip2px(that, 36);
                errorTipsLLP.rightMargin = DensityUtils.dip2px(that, 8);

                TextView tipsKeyText2 = new TextView(that);
                tipsKeyText2.setText("Input:");
                tipsKeyText2.setTextColor(Color.BLACK);
                tipsKeyText2.setTextSize(14);
                tipsRootView2.addView(tipsKeyText2, errorTipsLLP);

                TextView tipsValueText2 = new TextView(that);
                tipsValueText2.setText("exported:" + receiver.exported);
                tipsValueText2.setTextSize(14);
                tipsValueText2.setTextColor(Color.BLACK);
                tipsRootView2.addView(tipsValueText2);
            }
            receiverRootView.addView(tipsRootView2, -1, -2);
        }
        return receiverRootView;
    }

    /**
     * Queries with GET_RECEIVERS. The platform reports receivers as ActivityInfo, and the first
     * one whose name equals the expected name is wrapped. A null from any step, or any exception,
     * yields null.
     */
    private static ReceiverList.Receiver findInstalledReceiver(Context context, ReceiverList.Receiver receiver) {
        if ((null == context) || (null == receiver)) {
            return null;
        }

        ReceiverList.Receiver installedReceiver = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (null == packageManager) return null;

            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            if (null == packageInfo) return null;

            ActivityInfo[] installedReceivers = packageInfo.receivers;
            if (null == installedReceivers) return null;

            for (int i = 0; i < installedReceivers.length; i++) {
                if (installedReceivers[i].name.equals(receiver.name)) {
                    installedReceiver = new ReceiverList.Receiver(installedReceivers[i]);
                    break;
                }
            }
        } catch (Exception e) {
            //Nothing
        }
        BlackLog.showLogD(receiver.name + " = " + ((null != installedReceiver) ? installedReceiver.name : "null"));

        return installedReceiver;
    }

    /**
     * Checks each resource in one group by looking up its id by type and name through ResIdUtils
     * for the com.welnemex.sdk package. It collects one message for each lookup that returns a
     * negative id, then hands the list to createResGroupView.
     */
    private LinearLayout resolveResGroup(String resName, List<ResList.Res> resList) {
        // A null list produces a row with the class-not-found message. An empty list is different:
        // it gives an empty error list, which shows as a pass.
        if (null == resList) {
            return createResGroupView(resName, null);
        }

        // A new ResIdUtils is made for each group, always for the same package name, whatever the
        // group key is.
        ResIdUtils resIdUtils = new ResIdUtils("com.welnemex.sdk");
        int length = resList.size();
        List<String> errorKeys = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            ResList.Res res = resList.get(i);

            // Starts at 1, but every branch below assigns it. array and unknown types set 0, which
            // is not negative, so they count as present without any lookup.
            int resValue = 1;
            switch (res.resType) {
                case "anim":
                    resValue = resIdUtils.getAnimResIDByResName(res.resName);
                    break;
                case "array":
                    // Arrays are not looked up and always pass.
                    resValue = 0;
                    break;
                case "animator":
                    resValue = resIdUtils.getAnimatorResIDByResName(res.resName);
                    break;
                case "attr":
                    resValue = resIdUtils.getAttrResIDByResName(res.resName);
                    break;
                case "bool":
                    resValue = resIdUtils.getBoolResIDByResName(res.resName);
                    break;
                case "color":
                    resValue = resIdUtils.getColorResIDByResName(res.resName);
                    break;
                case "dimen":
                    resValue = resIdUtils.getDimenResIDByResName(res.resName);
                    break;
                case "drawable":
                    resValue = resIdUtils.getDrawableResIDByResName(res.resName);
                    break;
                case "id":
                    resValue = resIdUtils.getIdResIDByResName(res.resName);
                    break;
                case "integer":
                    resValue = resIdUtils.getIntegerResIDByResName(res.resName);
                    break;
                case "layout":
                    resValue = resIdUtils.getLayoutResIDByResName(res.resName);
                    break;
                case "plurals":
                    resValue = resIdUtils.getPluralsResIDByResName(res.resName);
                    break;
                case "raw":
                    resValue = resIdUtils.getRawResIDByResName(res.resName);
                    break;
                case "string":
                    resValue = resIdUtils.getStringResIDByResName(res.resName);
                    break;
                case "style":
                    resValue = resIdUtils.getStyleResIDByResName(res.resName);
                    break;
                case "styleable":
                    resValue = resIdUtils.getStyleableResIDByResName(res.resName);
                    // a styleable that only exists as an id array still counts as present
                    if ((resValue <= 0) && (null != resIdUtils.getStyleableResIDsByResName(res.resName))) {
                        resValue = 1;
                    }
                    break;
                // A type not listed here, including a misspelt one, sets 0 and so passes without a
                // check.
                default:
                    resValue = 0;
                    break;
            }

            // Only negative ids are reported; 0 and positive ids pass. Each miss is logged as a
            // warning and becomes a detail line of the form "Miss Res -> type: color name:
            // <name>".
            if (resValue < 0) {
                BlackLog.showLogW(TAG, "ResView resName:" + res.resName + " resType:" + res.resType + " resId:" + resValue);
                errorKeys.add("Miss Res -> type: " + res.resType + " name: " + res.resName);
            }
        }
        return createResGroupView(resName, errorKeys);
    }

    private LinearLayout createResGroupView(String resName, List<String> errorKeys) {
        // errorCount encodes three cases: -1 for a null list, 0 when every lookup passed, and a
        // positive number of misses.
        int errorCount;
        if (null != errorKeys) {
            errorCount = errorKeys.size();
        } else {
            errorCount = -1;
        }

        LinearLayout resGroupRootView = new LinearLayout(that);    //rootView
        resGroupRootView.setOrientation(LinearLayout.VERTICAL);
        resGroupRootView.setBackgroundColor(Color.WHITE);
        {
            LinearLayout headerRootView = new LinearLayout(that);    //headerRootView
            headerRootView.setOrientation(LinearLayout.HORIZONTAL);
            {
                ImageView iconView = new ImageView(that);
                // The pass icon appears only when the count is exactly 0; -1 and positive counts
                // both show the fail icon.
                iconView.setImageResource((errorCount == 0) ? R.drawable.vsdk_termservice_clicked : R.drawable.vsdk_termservice_unclicked);
                LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(that, 18), DensityUtils.dip2px(that, 18));
                iconViewParams.leftMargin = iconViewParams.rightMargin = DensityUtils.dip2px(that, 8);
                iconViewParams.gravity = Gravity.CENTER;
                headerRootView.addView(iconView, iconViewParams);

                TextView itemKey = new TextView(that);
                itemKey.setText(resName);
                itemKey.setTextColor(Color.BLACK);
                itemKey.setTextSize(16);
                headerRootView.addView(itemKey);

                if (errorCount != 0) {
                    // A positive count shows, for example, "[3 Miss]" in red beside the group
                    // name. -1 shows the class-not-found text, which repeats the group name.
                    String error = (errorCount > 0 ? errorCount + " Miss" : "ClassNotFound " + resName + " .R.class Or R.class is No Sub-class / No Field In Sub-class");
                    LinearLayout.LayoutParams errorTipsLLP = new LinearLayout.LayoutParams(-2, -2);
                    errorTipsLLP.leftMargin = DensityUtils.dip2px(that, 5);
                    TextView tipsKeyText = new TextView(that);
                    tipsKeyText.setText("[" + error + "]");
                    tipsKeyText.setTextColor(Color.RED);
                    tipsKeyText.setTextSize(14);
                    headerRootView.addView(tipsKeyText, errorTipsLLP);
                }
            }
            LinearLayout.LayoutParams headerRootLLP = new LinearLayout.LayoutParams(-1, -2);
            headerRootLLP.topMargin = headerRootLLP.bottomMargin = DensityUtils.dip2px(that, 4);
            headerRootLLP.gravity = Gravity.CENTER;
            resGroupRootView.addView(headerRootView, headerRootLLP);

            // Detail lines are added only for positive counts, one dark-grey line per miss, in the
            // order the resources were checked.
            if (errorCount > 0) {
                LinearLayout tipsRootView = new LinearLayout(that);
                tipsRootView.setOrientation(LinearLayout.VERTICAL);
                tipsRootView.setBackgroundColor(Color.WHITE);
                {
                    // One params object serves every detail line, giving each the same 36dp left
                    // and 8dp right margins.
                    LinearLayout.LayoutParams errorTipsLLP = new LinearLayout.LayoutParams(-2, -2);
                    errorTipsLLP.leftMargin = DensityUtils.dip2px(that, 36);
                    errorTipsLLP.rightMargin = DensityUtils.dip2px(that, 8);

                    for (String errorKey : errorKeys) {
                        TextView tipsKeyText = new TextView(that);
                        tipsKeyText.setText(errorKey);
                        tipsKeyText.setTextColor(Color.DKGRAY);
                        tipsKeyText.setTextSize(14);
                        tipsRootView.addView(tipsKeyText, errorTipsLLP);
                    }
                }
                // headerRootLLP was already passed to the header view. Changing its gravity here
                // therefore applies to both the header and this detail block, which share the same
                // params instance.
                headerRootLLP.gravity = Gravity.CENTER_VERTICAL;
                resGroupRootView.addView(tipsRootView, headerRootLLP);
            }
        }
        return resGroupRootView;
    }


    /**
     * Writes the package's requested permissions, activities, providers, receivers and services to
     * the debug log, using five separate PackageManager queries with one flag each. It returns
     * false for a null context or PackageManager, or on any exception, which also skips the
     * remaining queries; otherwise it returns true. onCreate ignores the result.
     */
    private boolean dumpManifest(Context context) {
        if (context == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (null == pm) {
                return false;
            }
            BlackLog.showLogD(TAG, "PackageManager -> " + pm.toString());

            // A single flag per query means each returned PackageInfo fills only the one array
            // that the following log method reads.
            int what = PackageManager.GET_PERMISSIONS;
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), what);
            if (null != pi) {
                logUserPermissions(pi.requestedPermissions);
            }
            what = PackageManager.GET_ACTIVITIES;
            pi = pm.getPackageInfo(context.getPackageName(), what);
            if (null != pi) {
                logActivities(pi.activities);
            }
            what = PackageManager.GET_PROVIDERS;
            pi = pm.getPackageInfo(context.getPackageName(), what);
            if (null != pi) {
                logProviders(pi.providers);
            }
            what = PackageManager.GET_RECEIVERS;
            pi = pm.getPackageInfo(context.getPackageName(), what);
            if (null != pi) {
                logReceiverInfos(pi.receivers);
            }
            what = PackageManager.GET_SERVICES;
            pi = pm.getPackageInfo(context.getPackageName(), what);
            if (null != pi) {
                logServices(pi.services);
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Logs a header line, then stops when the array is null. Otherwise it logs the count and one
     * line per requested permission name.
     */
    private void logUserPermissions(String[] permissions) {
        BlackLog.showLogD(TAG, "dealUserPermissionInfo ");
        if (null == permissions) {
            return;
        }
        BlackLog.showLogD(TAG, "Found " + permissions.length + " user-permission in the AndrodiManifest.xml");
        for (String perm : permissions) {
            BlackLog.showLogD(TAG, "User-Permission -> name:" + perm);
        }
    }

    /**
     * Logs the count and, for each activity, its name, theme, screenOrientation, exported,
     * configChanges and launchMode, followed by its toString. A null array stops after the header
     * line.
     */
    private void logActivities(ActivityInfo[] activityInfos) {
        BlackLog.showLogD(TAG, "dealActivityInfo ");
        if (null == activityInfos) {
            return;
        }
        BlackLog.showLogD(TAG, "Found " + activityInfos.length + " activity in the AndrodiManifest.xml");
        for (ActivityInfo pi : activityInfos) {
            BlackLog.showLogD(TAG, "Activity -> name:" + pi.name + " theme:" + pi.theme + " screenOrientation:" + pi.screenOrientation
                    + " exported:" + pi.exported + " configChanges:" + pi.configChanges + " launchMode:" + pi.launchMode
                    + " toString:" + pi.toString());
        }
    }

    /**
     * Logs the count and each provider's name, exported flag and toString; a null array stops
     * after the header line.
     */
    private void logProviders(ProviderInfo[] providerInfos) {
        BlackLog.showLogD(TAG, "dealProviderInfo ");
        if (null == providerInfos) {
            return;
        }
        BlackLog.showLogD(TAG, "Found " + providerInfos.length + " provider in the AndrodiManifest.xml");
        for (ProviderInfo pi : providerInfos) {
            BlackLog.showLogD(TAG, "Provider -> name:" + pi.name + " exported:" + pi.exported + " toString:" + pi.toString());
        }
    }

    /**
     * Logs the count and each service's name and toString. Unlike the other logs, the exported
     * flag is not printed.
     */
    private void logServices(ServiceInfo[] serviceInfos) {
        BlackLog.showLogD(TAG, "dealServiceInfo ");
        if (null == serviceInfos) {
            return;
        }
        BlackLog.showLogD(TAG, "Found " + serviceInfos.length + " service in the AndrodiManifest.xml");
        for (ServiceInfo pi : serviceInfos) {
            BlackLog.showLogD(TAG, "Service -> name:" + pi.name + " toString:" + pi.toString());
        }
    }

    /**
     * Logs the count and each receiver's name, exported flag and toString; a null array stops
     * after the header line.
     */
    private void logReceiverInfos(ActivityInfo[] activityInfos) {
        BlackLog.showLogD(TAG, "dealReceiverInfo ");
        if (null == activityInfos) {
            return;
        }
        BlackLog.showLogD(TAG, "Found " + activityInfos.length + " receiver in the AndrodiManifest.xml");
        for (ActivityInfo pi : activityInfos) {
            BlackLog.showLogD(TAG, "Receiver -> name:" + pi.name + " exported:" + pi.exported + " toString:" + pi.toString());
        }
    }

    /**
     * Builds a white strip with 5dp padding above and below a 2dp black line that spans the width.
     * Every section adds one after its rows.
     */
    private View createDivider(Context context) {
        LinearLayout lineRoot = new LinearLayout(context);
        lineRoot.setBackgroundColor(Color.WHITE);
        int paddingTopBottom = DensityUtils.dip2px(context, 5);
        lineRoot.setPadding(0, paddingTopBottom, 0, paddingTopBottom);

        View line = new View(context);
        line.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(-1, DensityUtils.dip2px(context, 2));
        lineRoot.addView(line, lineParams);

        return lineRoot;
    }

    /**
     * Resolves the string id by name through ResIdUtils for com.welnemex.sdk, then reads the text
     * from the given context. An id of 0 or below returns the literal "Null", which the string
     * check treats as a value that never matches a missing extra.
     */
    private String getStringResValue(Context context, String name) {
        BlackLog.showLogD("getStringValueByStringResName -> " + name);
        ResIdUtils resIdUtils = new ResIdUtils("com.welnemex.sdk");
        int resId = resIdUtils.getStringResIDByResName(name);
        if (resId <= 0) {
            return "Null";
        }
        return context.getString(resId);
    }

}
