package com.opera.max;

import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;
import java.util.concurrent.FutureTask;

/**
 * The host's pipes (registered in robolectric.properties), as Android has them: Robolectric makes
 * ParcelFileDescriptor.createPipe two handles on a plain file, and on the JVM a FileOutputStream made
 * on a descriptor closes that descriptor when it is closed, which Android's does not. Here
 * createPipe opens both ends of a real FIFO, and the write end's getFileDescriptor hands out a fresh
 * descriptor of the same pipe each time, so a stream closed after one write leaves the pipe open.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowPipe extends ShadowParcelFileDescriptor {
    private boolean writeEnd;

    @Implementation
    protected static ParcelFileDescriptor[] createPipe() throws IOException {
        File fifo = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("pipes").toFile(),
                UUID.randomUUID().toString());
        try {
            if (new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor() != 0) {
                throw new IOException("mkfifo " + fifo);
            }
            // Opening a FIFO to read waits for a writer, so the read end opens on its own thread.
            FutureTask<ParcelFileDescriptor> reader = new FutureTask<>(
                    () -> ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_ONLY));
            new Thread(reader).start();
            ParcelFileDescriptor writer = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_WRITE_ONLY);
            ((ShadowPipe) Shadow.extract(writer)).writeEnd = true;
            return new ParcelFileDescriptor[]{reader.get(), writer};
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Implementation
    @Override
    protected FileDescriptor getFileDescriptor() {
        if (!writeEnd) {
            return super.getFileDescriptor();
        }
        try {
            return new FileOutputStream("/proc/self/fd/" + getFd()).getFD();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
