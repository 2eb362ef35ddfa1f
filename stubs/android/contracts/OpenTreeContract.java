// Stand-in for androidx.activity.result.contract.ActivityResultContracts.OpenDocumentTree: picks a document tree.
package contracts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class OpenTreeContract {
    /** kind: which contract of the merged library class this is; only the tree picker (1) is used. */
    public OpenTreeContract(int kind) {
    }

    public Intent createIntent() {
        return new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
    }

    /** The picked tree's Uri, or null when cancelled. */
    public Uri parseResult(int resultCode, Intent data) {
        return resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
    }
}
