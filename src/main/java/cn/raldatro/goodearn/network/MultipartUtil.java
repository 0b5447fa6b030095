/*
 * Builds the parts of a multipart form upload: one file part plus one text part for each non-null
 * field. The parts are assembled in a MultipartBody.Builder and returned as a list, ready to pass
 * to a Retrofit call.
 */
package cn.raldatro.goodearn.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultipartUtil {

    public static List<MultipartBody.Part> buildParts(@NonNull String name, @NonNull File file, @Nullable HashMap<String, Object> fields) {
        MultipartBody.Builder partsBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(name, file.getName(), createFileBody(file));

        addFormFields(fields, partsBuilder);
        return partsBuilder.build().parts();
    }

    /**
     * Creates the request body for the file.
     */
    private static RequestBody createFileBody(@NonNull File file) {
        return RequestBody.create(MediaType.parse("multipart/form-data"),
                file);
    }

    /**
     * Creates and adds the fields request body to the parts Builder.
     *
     */
    private static void addFormFields(HashMap<String, Object> formFields, MultipartBody.Builder partsBuilder) {
        // A null map is treated as empty, so only the file part is produced.
        if (null == formFields) formFields = new HashMap<>();
        validateFields(formFields);
        for (Map.Entry<String, Object> entry : formFields.entrySet()) {
            if (null != entry.getValue()) {
                // Values become text by string concatenation. For example, {"uid": 5, "note":
                // null} yields one part uid="5" and skips note. Part order follows HashMap
                // iteration, which is unspecified.
                partsBuilder.addFormDataPart(entry.getKey(), entry.getValue() + "");
            }
        }
    }

    private static void validateFields(@NonNull HashMap<String, Object> params) {
    }
}
