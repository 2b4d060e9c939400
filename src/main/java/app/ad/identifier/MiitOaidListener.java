/*
 * Receives the device-identifier callback. It copies a non-empty OAID from the supplier into
 * AppConfig.oaid, then calls AdEventReporter.reportSecondStage, which counts toward that method's
 * third-call threshold for the SECOND device upload.
 */
package app.ad.identifier;

import app.ad.config.AppConfig;
import app.ad.report.AdEventReporter;

import android.text.TextUtils;
import android.util.Log;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.dortatra.appssysdk.topon.SyAdManager;

public class MiitOaidListener implements IIdentifierListener {
    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        try {
            SyAdManager.logDebug("testSdk", "OnSupport: " + isSupport);
            if (null != supplier) {
                if (!TextUtils.isEmpty(supplier.getOAID())) {
                    String oaid = supplier.getOAID();
                    if (!TextUtils.isEmpty(oaid)) {
                        AppConfig.oaid = oaid;
                    }
                }
            }

            AdEventReporter.reportSecondStage();
        } catch (Exception e) {
            // Repeated here so that a failure while reading the supplier still counts toward the
            // reportSecondStage threshold.
            AdEventReporter.reportSecondStage();
            Log.e("MiitHelper", "OnSupport", e);
        }

    }

}
