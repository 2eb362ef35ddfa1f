// Stand-in for androidx.activity.result.ActivityResultCallback: receives a contract's parsed result.
package result;

public interface ActivityResultCallback {
    void onActivityResult(Object result);
}
