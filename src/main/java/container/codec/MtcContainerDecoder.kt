/*
 * Turns an MTC1 container held fully in memory into plaintext written to a caller's stream. decode
 * runs three steps in order: parseHeader checks the fixed 60-byte header, decryptPayload
 * authenticates the header and ciphertext with AES-GCM, and decompressPayload inflates the result
 * while counting and hashing every byte. deriveKey can turn a passphrase into the 32-byte key.
 * Every failed check raises a DecodeException that carries an ErrorReason.
 */
package container.codec

import h00.z_2
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.DigestOutputStream
import java.security.MessageDigest
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * MTC1 decoder: parses a container, decrypts it with AES-256-GCM and streams the
 * decompressed plaintext into an output stream.
 */
object MtcContainerDecoder {

    private val keyInfo = "mtc1-container-key".toByteArray(Charsets.US_ASCII)

    /** Derives the 32-byte container key from a passphrase (HKDF-SHA256, all-zero salt, one output block). */
    fun deriveKey(passphrase: String): ByteArray {
        val passphraseBytes = passphrase.toByteArray(Charsets.UTF_8)
        // Extract step: an HMAC keyed by the salt, run over the passphrase bytes, gives the
        // pseudorandom key.
        val prk = Mac.getInstance("HmacSHA256").run {
            init(SecretKeySpec(ByteArray(32), "HmacSHA256"))
            doFinal(passphraseBytes)
        }
        return Mac.getInstance("HmacSHA256").run {
            init(SecretKeySpec(prk, "HmacSHA256"))
            update(keyInfo)
            // Counter byte 1 ends the single expand block, and its 32-byte HMAC-SHA256 output is
            // exactly the size of an AES-256 key.
            update(1.toByte())
            doFinal()
        }
    }

    fun decodeStream(input: InputStream, key: ByteArray, output: OutputStream): Long = decode(input.readBytes(), key, output)

    fun decode(container: ByteArray, key: ByteArray, output: OutputStream): Long {
        val header = parseHeader(container)
        // The header is parsed first because its nonce, raw bytes, algorithm, length and hash
        // drive both later steps.
        return decompressPayload(header, decryptPayload(container, header, key), output)
    }

    fun parseHeader(container: ByteArray): ContainerHeader {
        if (container.size < 60) throw DecodeException(ErrorReason.HEADER, "Container too small: ${container.size} bytes")
        // Layout, big-endian: magic 4 + version 1 + algorithm 1 + reserved 2 + plaintext length 8
        // + SHA-256 32 + nonce 12 = 60 bytes.
        val bb = ByteBuffer.wrap(container, 0, 60).order(ByteOrder.BIG_ENDIAN)
        val magicBytes = ByteArray(4)
        bb.get(magicBytes)
        val magic = String(magicBytes, Charsets.US_ASCII)
        if (magic != "MTC1") throw DecodeException(ErrorReason.HEADER, "Invalid MTC1 header")

        val version = bb.get().toInt() and 0xFF
        if (version != 1) throw DecodeException(ErrorReason.HEADER, "Unsupported container version $version")

        val algoCode = bb.get().toInt() and 0xFF
        val algorithm = CompressionAlgorithm.fromCode(algoCode)
            ?: throw DecodeException(ErrorReason.HEADER, "Unknown compression algorithm $algoCode")

        // Read only to move the position past two bytes; the value is not checked.
        bb.short // reserved

        val plaintextLength = bb.long
        if (plaintextLength < 0) throw DecodeException(ErrorReason.HEADER, "Invalid plaintext length $plaintextLength")

        val sha = ByteArray(32).also(bb::get)
        val nonce = ByteArray(12).also(bb::get)

        // The unaltered first 60 bytes are kept so they can serve as GCM additional data.
        return ContainerHeader(version, algorithm, plaintextLength, sha, nonce, container.copyOf(60))
    }

    // ---------- Internals ----------
    // The 60-byte header is the AAD; ciphertext and tag follow it.
    private fun decryptPayload(container: ByteArray, header: ContainerHeader, key: ByteArray): ByteArray {
        require(key.size == 32) { "AES-256-GCM needs a 32-byte key" }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, header.nonce))
        // Binding the raw header as AAD means a change to any header byte, such as the declared
        // length or hash, fails authentication.
        cipher.updateAAD(header.raw)
        return try {
            // Everything after the header is ciphertext followed by the 16-byte tag implied by the
            // 128-bit tag length; doFinal returns plaintext only if the tag checks out.
            cipher.doFinal(container, 60, container.size - 60)
        } catch (e: Exception) {
            // Any cipher failure here is reported as AUTHENTICATION. A wrong key size fails
            // earlier, in require, as an IllegalArgumentException.
            throw DecodeException(ErrorReason.AUTHENTICATION, "Container authentication failed", e)
        }
    }

    private fun decompressPayload(header: ContainerHeader, compressed: ByteArray, output: OutputStream): Long {
        val digest = MessageDigest.getInstance("SHA-256")
        val digestOutput = DigestOutputStream(output, digest)
        val input: InputStream = when (header.algorithm) {
            CompressionAlgorithm.LZMA -> z_2(ByteArrayInputStream(compressed))
            // Inflater(true) expects raw deflate data with no zlib header or trailer.
            CompressionAlgorithm.ZLIB -> object : InflaterInputStream(ByteArrayInputStream(compressed), Inflater(true), 65536) {
                override fun close() {
                    try {
                        super.close()
                    } finally {
                        inf.end()
                    }
                }
            }
        }
        var total = 0L
        try {
            input.use { z ->
                val buf = ByteArray(65536)
                while (true) {
                    val n = z.read(buf)
                    if (n < 0) break
                    // Bytes reach the caller's output as they are inflated, before the length and
                    // hash checks below run.
                    digestOutput.write(buf, 0, n)
                    total += n
                    // Stops as soon as the running total passes the declared length; for example,
                    // a declared length of 100 stops after the first read of up to 65536 bytes.
                    if (total > header.plaintextLength) {
                        throw DecodeException(ErrorReason.LENGTH_MISMATCH, "Plaintext longer than declared (${header.plaintextLength})")
                    }
                }
            }
        } catch (e: DecodeException) {
            // Rethrown unchanged, because DecodeException extends IOException and would otherwise
            // be wrapped again as DECOMPRESSION.
            throw e
        } catch (e: IOException) {
            throw DecodeException(ErrorReason.DECOMPRESSION, "Decompression failed", e)
        }
        digestOutput.flush()
        // Catches streams that end early; streams that run too long were already stopped in the
        // loop.
        if (total != header.plaintextLength) {
            throw DecodeException(ErrorReason.LENGTH_MISMATCH, "Plaintext length mismatch: $total vs ${header.plaintextLength}")
        }
        // The hash covers exactly the bytes written, since DigestOutputStream updates the digest
        // on each write.
        if (!digest.digest().contentEquals(header.sha256)) {
            throw DecodeException(ErrorReason.HASH_MISMATCH, "SHA-256 mismatch after decode")
        }
        return total
    }

    enum class CompressionAlgorithm(val code: Int) {
        LZMA(1),
        ZLIB(2);

        companion object {
            fun fromCode(code: Int) = entries.firstOrNull { it.code == code }
        }
    }

    class ContainerHeader(
        val version: Int,
        val algorithm: CompressionAlgorithm,
        val plaintextLength: Long,
        val sha256: ByteArray,
        val nonce: ByteArray,
        val raw: ByteArray
    )

    class DecodeException(val reason: ErrorReason, message: String, cause: Throwable? = null) : IOException(message, cause)

    enum class ErrorReason(val value: String) {
        HEADER("header"),
        AUTHENTICATION("authentication"),
        DECOMPRESSION("decompression"),
        LENGTH_MISMATCH("length_mismatch"),
        HASH_MISMATCH("hash_mismatch")
    }
}
