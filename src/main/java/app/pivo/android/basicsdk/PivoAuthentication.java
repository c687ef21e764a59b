package app.pivo.android.basicsdk;

public class PivoAuthentication {

    // Loads the native 'auth-lib' library when the class is initialized.
    static {
        System.loadLibrary("auth-lib");
    }

    public int authSeed;

    public PivoAuthentication(int seed) {
        this.authSeed = seed;
    }

    public native int getAuthAnswer(int seed, int answer);

    public native boolean verifyAuthCode(int seed, int answer, int answerCode);
}
