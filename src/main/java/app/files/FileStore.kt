/*
 * Each write replaces the file's whole contents with one serialized value, creating any missing
 * parent directories first.
 */
package app.files

import app.storage.Writer2
import okio.FileSystem
import okio.Path
import okio.buffer

/**
 * Simple [FileStore] implementation for writing to a file.
 */
public class FileStore(
  fileSystem: FileSystem,
  path: Path,
  serializer: Serializer,
) : Writer2, FileStoreBase(fileSystem, path, serializer) {

  override suspend fun write(value: Any) {
    ensureParentDirectories()
    // The file is opened read-write, not as a plain sink, so the handle can be cut to zero length
    // before the new bytes go in.
    fileSystem.openReadWrite(path).use { fileHandle ->
      fileHandle.resize(0L)
      fileHandle.sink().buffer().use { bufferedSink ->
        serializer.write(value, bufferedSink)
        fileHandle.flush()
      }
    }
  }
}
