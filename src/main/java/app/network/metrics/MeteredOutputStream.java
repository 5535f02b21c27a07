/*
 * Wraps an OutputStream and keeps a running count of bytes written, pushing the new total to an
 * Analytics object after each successful write. close records the final count and a close time
 * before closing the target, and any IOException from the target stamps the end time and records
 * an error before being rethrown.
 */
package app.network.metrics;

import analytics.Analytics;

import timing.Clock;

import java.io.IOException;
import java.io.OutputStream;

public final class MeteredOutputStream extends OutputStream {
    private final Clock clock;
    /**
     * Package-private, as is bytesWritten, so other classes in app.network.metrics can reach both.
     */
    Analytics metrics;
    private final OutputStream target;
    // -1 marks that nothing has been written yet
    long bytesWritten = -1;

    public MeteredOutputStream(OutputStream outputStream, Analytics metrics, Clock clock) {
        this.target = outputStream;
        this.metrics = metrics;
        this.clock = clock;
    }

    @Override
    public void close() throws IOException {
        // A stream that never wrote leaves the metrics' byte count untouched, and the close time
        // is set even if the target then fails to close.
        if (this.bytesWritten != -1) {
            this.metrics.setBytesWritten(this.bytesWritten);
        }
        this.metrics.setCloseTime(this.clock.now());
        try {
            this.target.close();
        } catch (IOException e) {
            this.metrics.setEndTime(this.clock.now());
            Modifier.recordError(this.metrics);
            throw e;
        }
    }

    @Override
    public void flush() throws IOException {
        try {
            this.target.flush();
        } catch (IOException e) {
            this.metrics.setEndTime(this.clock.now());
            Modifier.recordError(this.metrics);
            throw e;
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        try {
            this.target.write(buffer, offset, length);
            // Adds the requested length, since OutputStream.write returns nothing: from -1,
            // writing 300 bytes gives 300, and a later 200-byte write gives 500. The total changes
            // only after the target write succeeds.
            this.bytesWritten = (this.bytesWritten == -1 ? 0 : this.bytesWritten) + (long) length;
            this.metrics.setBytesWritten(this.bytesWritten);
        } catch (IOException e) {
            this.metrics.setEndTime(this.clock.now());
            Modifier.recordError(this.metrics);
            throw e;
        }
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        try {
            this.target.write(buffer);
            this.bytesWritten = (this.bytesWritten == -1 ? 0 : this.bytesWritten) + (long) buffer.length;
            this.metrics.setBytesWritten(this.bytesWritten);
        } catch (IOException e) {
            this.metrics.setEndTime(this.clock.now());
            Modifier.recordError(this.metrics);
            throw e;
        }
    }

    @Override
    public void write(int b) throws IOException {
        try {
            this.target.write(b);
            this.bytesWritten = (this.bytesWritten == -1 ? 0 : this.bytesWritten) + 1;
            this.metrics.setBytesWritten(this.bytesWritten);
        } catch (IOException e) {
            this.metrics.setEndTime(this.clock.now());
            Modifier.recordError(this.metrics);
            throw e;
        }
    }
}
