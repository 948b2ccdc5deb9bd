/*
 * Returns the response body as plain text and closes the response, for callers that want the raw
 * string instead of a parsed object.
 */
package tv.yixia.component.third.net.convert;

import android.support.annotation.NonNull;

import tv.yixia.component.third.net.model.RawResponse;

public class StringConvert implements Converter<String> {
    @Override
    public String convert(@NonNull RawResponse rawResponse) throws Exception {
        String data = rawResponse.getStringContent();
        rawResponse.close();

        return data;
    }
}
