// Stand-in for GCM (play-services-gcm, which is not served; see stubs/gcm/README.md): only the
// scope constant the app passes to InstanceID.getToken.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
