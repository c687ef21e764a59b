package app.pivo.android.basicsdk;

import app.ble.rotator.LicenseChecker;
import app.ble.rotator.exception.LicenseExpiredException;
import app.ble.rotator.exception.PackageNameException;
import app.ble.rotator.exception.SdkPlanException;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import java.security.PublicKey;
import java.security.Signature;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies validation to a given license key: the claims of its JSON body and its signature.
 **/

public class Verifier implements LicenseChecker {

    // Loads the native 'verifier' library when the class is initialized.
    static {
        System.loadLibrary("verifier");
    }

    /**
     * Signature part from the JSON license key of our SDK.
     */
    public String signature;

    /**
     * The Body payload from our JSON
     */
    public String payload;

    /**
     * Public key encoded as SPKI
     */
    public PublicKey publicKey;

    public Context context;
    public boolean licenseLoaded;

    public Verifier(Context context) {
        this.context = context;
    }

    @Override
    public boolean isLicenseValid() {
        // Check if the given package name is valid
        // If its the case then skip any checking and allow it for all the time.
        if (checkAllowedPackageName(context.getPackageName()))
            return true;

        // Verify if its a proper signed license key or not
        if (payload == null || signature == null)
            return false;

        try {
            Signature sign = Signature.getInstance(getFunc());
            sign.initVerify(publicKey);
            sign.update(payload.getBytes());
            return sign.verify(Base64.decode(signature, Base64.DEFAULT)) && licenseLoaded;
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean validateClaims(JSONObject json) throws LicenseExpiredException, PackageNameException, SdkPlanException, JSONException {
        if (!json.has("appIdentifier") || !context.getPackageName().equals(json.getString("appIdentifier")))
            throw new PackageNameException("Verify the package name.");

        if (!json.has("plan") || !"basic".equalsIgnoreCase(json.getString("plan")))
            throw new SdkPlanException("Wrong sdk plan is provided or missing in license");

        long tempDate = System.currentTimeMillis() / 1000;
        if (Long.parseLong(json.getString("expiredAt")) - tempDate < 0)
            throw new LicenseExpiredException("The Licence key is expired.");

        if (Long.parseLong(json.getString("createdAt")) - tempDate > 0)
            throw new LicenseExpiredException("The creation date is not consistent.");

        if (Long.parseLong(json.getString("expiredAt")) - Long.parseLong(json.getString("createdAt")) < 0)
            throw new LicenseExpiredException("The creation date is greater than the expiration date.");

        return true;
    }

    /**
     * Checks the given package name; if true it allows access without a license.
     */
    public native boolean checkAllowedPackageName(String packageName);

    public native String getFunc();

    public native String getPublicKey(AssetManager assetManager);

    public native String getType();

}
