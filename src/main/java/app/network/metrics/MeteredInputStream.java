/*
 * Wraps an InputStream and records transfer metrics in an Analytics object while the stream is
 * consumed. Each read or skip adds the returned byte count to a running total and pushes it to the
 * metrics, and the first end-of-stream from a read stamps the end time and finishes them. close
 * fills in the total, start and end times, and IO failures stamp the end time and record an error
 * before rethrowing.
 */
package app.network.metrics;

import analytics.Analytics;

import timing.Clock;

import java.io.IOException;
import java.io.InputStream;

public final class MeteredInputStream extends InputStream {
    private final Clock clock;
    private final Analytics metrics;
    private final InputStream source;

    // -1 marks a value that has not been recorded yet
    private long bytesRead = -1;
    /**
     * Seeded from the metrics; a read or skip replaces it with the current time only when that
     * seed is -1.
     */
    private long startTime;
    /**
     * Time of the first end-of-stream, kept once set; close uses its own time when none was seen.
     */
    private long eofTime = -1;

    public MeteredInputStream(InputStream inputStream, Analytics metrics, Clock clock) {
        this.clock = clock;
        this.source = inputStream;
        this.metrics = metrics;
        this.startTime = metrics.getStartTime();
    }

    /**
     * Reports a failure like the other methods: the end time is stamped, the error is recorded and
     * the same exception is rethrown.
     */
    @Override
    public int available() throws IOException {
        try {
            return source.available();
        } catch (IOException e) {
            metrics.setEndTime(clock.now());
            Modifier.recordError(metrics);
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        long now = clock.now();
        if (eofTime == -1) {
            eofTime = now;
        }
        try {
            source.close();

            // Only real values are written, so a stream closed unread leaves the metrics' byte
            // count as it was.
            if (bytesRead != -1) {
                metrics.setBytesRead(bytesRead);
            }

            if (startTime != -1) {
                metrics.setStartTime(startTime);
            }

            // If source.close throws, the catch stamps the failure time instead and finish is
            // never reached.
            metrics.setEndTime(eofTime);
            metrics.finish();
        } catch (IOException e) {
            metrics.setEndTime(clock.now());
            Modifier.recordError(metrics);
            throw e;
        }
    }

    @Override
    public int read() throws IOException {
        try {
            int value = source.read();
            long now = clock.now();
            if (startTime == -1) {
                startTime = now;
            }

            // This branch fires once; later -1 results return without touching the metrics.
            if (value == -1 && eofTime == -1) {
                eofTime = now;
                metrics.setEndTime(now);
                metrics.finish();
            } else if (value != -1) {
                accumulateBytes(1);
                metrics.setBytesRead(bytesRead);
            }
            return value;
        } catch (IOException e) {
            metrics.setEndTime(clock.now());
            Modifier.recordError(metrics);
            throw e;
        }
    }

    /**
     * Adds the count the source returned, not buffer.length: a 4096-byte buffer holding 1000 new
     * bytes adds 1000.
     */
    @Override
    public int read(byte[] buffer) throws IOException {
        try {
            int read = source.read(buffer);
            long now = clock.now();
            if (startTime == -1) {
                startTime = now;
            }
            if (read == -1 && eofTime == -1) {
                eofTime = now;
                metrics.setEndTime(now);
                metrics.finish();
            } else if (read != -1) {
                accumulateBytes(read);
                metrics.setBytesRead(bytesRead);
            }
            return read;
        } catch (IOException e) {
            metrics.setEndTime(clock.now());
            Modifier.recordError(metrics);
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        try {
            int read = source.read(buffer, offset, length);
            long now = clock.now();
            if (startTime == -1) {
                startTime = now;
            }
            if (read == -1 && eofTime == -1) {
                eofTime = now;
                metrics.setEndTime(now);
                metrics.finish();
            } else if (read != -1) {
                accumulateBytes(read);
                metrics.setBytesRead(bytesRead);
            }
            return read;
        } catch (IOException e) {
            metrics.setEndTime(clock.now());
            Modifier.recordError(metrics);
            throw e;
        }
    }

    /**
     * -1 means no total yet: from -1, adding 512 gives 512 rather than 511; from 512, adding 100
     * gives 612.
     */
    private void accumulateBytes(long count) {
        long current = this.bytesRead;
        if (current == -1) {
            this.bytesRead = count;
        } else {
            this.bytesRead = current + count;
        }
    }

    @Override
    public void mark(int readLimit) {
        source.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    @Override
    public void reset() throws IOException {
        try {
            source.reset();
        } catch (IOException e) {
            metrics.setEndTime(clock.now());
            Modifier.recordError(metrics);
            throw e;
        }
    }

    @Override
    public long skip(long count) throws IOException {
        try {
            long skip = source.skip(count);
            long now = clock.now();
            if (startTime == -1) {
                startTime = now;
            }
            // A zero skip for a non-zero request counts as end-of-stream and stamps the end time,
            // but unlike read it does not call finish; any other result, including a zero for a
            // zero request, is added to the total.
            if (skip == 0 && count != 0 && eofTime == -1) {
                eofTime = now;
                metrics.setEndTime(now);
            } else {
                accumulateBytes(skip);
                metrics.setBytesRead(bytesRead);
            }
            return skip;
        } catch (IOException e) {
            metrics.setEndTime(clock.now());
            Modifier.recordError(metrics);
            throw e;
        }
    }
}
