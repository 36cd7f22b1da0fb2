package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.i_2;

/**
 * R8's class of the merged ActivityResultContracts: the kind picks the real contract (1 OpenDocument, 2
 * OpenMultipleDocuments, 3 PickMultipleVisualMedia, 4 PickVisualMedia, 5 RequestMultiplePermissions, 6 RequestPermission,
 * 7 StartActivityForResult, 8 TakePicture; 0, the merge target, fragment's IntentSender contract).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class B_2 extends ActivityResultContract<Object, Object> {
    private final ActivityResultContract contract;

    public B_2(int kind) {
        switch (kind) {
            case 1: contract = new ActivityResultContracts.OpenDocument(); break;
            case 2: contract = new ActivityResultContracts.OpenMultipleDocuments(); break;
            case 3: contract = new ActivityResultContracts.PickMultipleVisualMedia(); break;
            case 4: contract = new ActivityResultContracts.PickVisualMedia(); break;
            case 5: contract = new ActivityResultContracts.RequestMultiplePermissions(); break;
            case 6: contract = new ActivityResultContracts.RequestPermission(); break;
            case 7: contract = new ActivityResultContracts.StartActivityForResult(); break;
            case 8: contract = new ActivityResultContracts.TakePicture(); break;
            // Activity's StartIntentSenderForResult stands in for fragment's own IntentSender
            // contract.
            default: contract = new ActivityResultContracts.StartIntentSenderForResult();
        }
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        return contract.createIntent(context, request(input));
    }

    @Override
    public SynchronousResult<Object> getSynchronousResult(Context context, Object input) {
        return contract.getSynchronousResult(context, request(input));
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        return contract.parseResult(resultCode, intent);
    }

    /** The app hands the media pickers i_2, R8's PickVisualMediaRequest. */
    private static Object request(Object input) {
        if (!(input instanceof i_2)) return input;
        Object type = ((i_2) input).a;
        // A missing or unknown media type falls back to ImageOnly, whereas
        // PickVisualMediaRequest's own default is ImageAndVideo.
        return new PickVisualMediaRequest.Builder().setMediaType(type instanceof ActivityResultContracts.PickVisualMedia.VisualMediaType
                ? (ActivityResultContracts.PickVisualMedia.VisualMediaType) type
                : ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build();
    }
}
