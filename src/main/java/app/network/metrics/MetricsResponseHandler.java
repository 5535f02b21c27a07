/*
 * Wraps an Apache HttpClient ResponseHandler so that each response is first recorded in an
 * Analytics object and then handed to the wrapped handler.
 */
package app.network.metrics;

import analytics.Analytics;

import timing.Clock;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

public class MetricsResponseHandler implements ResponseHandler {
    private final Clock clock;
    private final ResponseHandler delegate;
    private final Analytics metrics;

    public MetricsResponseHandler(ResponseHandler responseHandler, Clock clock, Analytics metrics) {
        this.delegate = responseHandler;
        this.clock = clock;
        this.metrics = metrics;
    }

    @Override
    public Object handleResponse(HttpResponse httpResponse) throws IOException {
        // Metrics are finished before the delegate runs, so the end time marks the response's
        // arrival and excludes the delegate's own work; content length and type are set only when
        // Modifier finds them.
        this.metrics.setEndTime(this.clock.now());
        this.metrics.setStatusCode(httpResponse.getStatusLine().getStatusCode());
        Long contentLength = Modifier.getContentLength(httpResponse);
        if (contentLength != null) {
            this.metrics.setBytesRead(contentLength.longValue());
        }
        String contentType = Modifier.getContentType(httpResponse);
        if (contentType != null) {
            this.metrics.setContentType(contentType);
        }
        this.metrics.finish();
        return this.delegate.handleResponse(httpResponse);
    }
}
