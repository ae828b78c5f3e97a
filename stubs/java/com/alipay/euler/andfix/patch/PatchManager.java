// Stand-in for AndFix's PatchManager: keeps the list of patch files for the app version; nothing is patched.
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PatchManager {
    private final List<File> patches = new ArrayList<>();
    private String appVersion;

    public PatchManager(Context context) {
    }

    /** A new app version drops the patches made for the old one. */
    public void init(String appVersion) {
        if (this.appVersion != null && !this.appVersion.equals(appVersion)) patches.clear();
        this.appVersion = appVersion;
    }

    /** Patches would be applied here; the stand-in changes no code. */
    public void loadPatch() {
    }

    public void addPatch(String path) throws IOException {
        File patch = new File(path);
        if (!patch.isFile()) throw new FileNotFoundException(path);
        if (!patches.contains(patch)) patches.add(patch);
    }
}
