/*
 * Locates frame sync positions in a byte stream and uses them to answer one seek step toward a
 * target position. seek finds a sync position from the current peek point, skips at least six
 * bytes (more if sourceInfo.minSkipBytes is larger), finds the next one, and then ranks the target
 * against the two. findSyncPosition moves forward one byte at a time and asks skipToNextSync
 * whether a valid frame starts there. That check peeks up to 17 bytes, puts the peek point back,
 * and passes them to SyncMatcher together with the shared scratchBuffer holder, whose position
 * findSyncPosition then returns.
 */
package app.extractor;

import bytes.ByteReader;

import common.PositionHolder;

import seek.SeekParams;
import seek.SeekResult;
import seek.StreamInput;
import seek.SyncMatcher;
import seek.TimestampSeeker;

import java.io.IOException;
import java.nio.ByteOrder;

public final class SyncWordSeeker implements TimestampSeeker {
    public final PositionHolder scratchBuffer = new PositionHolder(0);
    public final SeekParams sourceInfo;
    public final int syncWord;

    public SyncWordSeeker(SeekParams sourceInfo, int syncWord) {
        this.sourceInfo = sourceInfo;
        this.syncWord = syncWord;
    }

    @Override
    public SeekResult seek(StreamInput input, long targetGranulePosition) throws IOException {
        long startPosition = input.getPosition();
        long previousFrameStartPosition = findSyncPosition(input);
        long previousFrameEndPosition = input.getPeekPosition();
        input.skipFully(Math.max(6, this.sourceInfo.minSkipBytes));
        long candidateFrameStartPosition = findSyncPosition(input);
        long candidateFrameEndPosition = input.getPeekPosition();
        // The target lies between the two sync positions, so the result has code 0 and no time,
        // and points at the end of the first frame's peeked bytes.
        if (previousFrameStartPosition <= targetGranulePosition && candidateFrameStartPosition > targetGranulePosition) {
            // -9223372036854775807L stands for an unset time
            return new SeekResult(0, -9223372036854775807L, previousFrameEndPosition);
        }
        // The target is at or beyond the second sync position, so the search continues forward
        // from there with code -2.
        if (candidateFrameStartPosition <= targetGranulePosition) {
            return new SeekResult(-2, candidateFrameStartPosition, candidateFrameEndPosition);
        }
        // Any other case means the target comes before the first sync position, so code -1 points
        // back to where this call began.
        return new SeekResult(-1, previousFrameStartPosition, startPosition);
    }

    public final long findSyncPosition(StreamInput input) throws IOException {
        long def;
        // A failed check moves ahead by one byte. The scan stops within six bytes of the length,
        // so short inputs never get a full header check.
        while (input.getPeekPosition() < input.getLength() - 6 && !skipToNextSync(input)) {
            input.skipFully(1);
        }
        // If no frame was found before the end, the rest of the input is skipped and the result is
        // sourceInfo.resultPosition, not a found position.
        if (input.getPeekPosition() >= input.getLength() - 6) {
            input.skipFully((int) (input.getLength() - input.getPeekPosition()));
            def = this.sourceInfo.resultPosition;
        } else {
            def = this.scratchBuffer.position;
        }
        return def;
    }

    private boolean skipToNextSync(StreamInput input) throws IOException {
        long startPeekPos = input.getPeekPosition();
        ByteReader scratchBuffer = new ByteReader(17);
        // The first two bytes are read as one big-endian unsigned 16-bit value and compared with
        // syncWord.
        input.peekFully(scratchBuffer.data, 0, 2);
        int syncBytes = scratchBuffer.readChar(0, ByteOrder.BIG_ENDIAN);
        if (syncBytes != this.syncWord) {
            input.resetPeekPosition();
            // Resetting the peek point and skipping up to startPeekPos leaves the read position
            // where this check began, so findSyncPosition's one-byte skip moves past exactly one
            // byte.
            input.skipFully((int) (startPeekPos - input.getPosition()));
            return false;
        }
        byte[] data = scratchBuffer.data;
        int bytesPeeked = 0;
        // peek may return fewer bytes than asked, so it loops until 15 bytes after the sync word
        // are read or peek returns -1 at the end of input.
        while (bytesPeeked < 15) {
            int bytesPeeked2 = input.peek(data, 2 + bytesPeeked, 15 - bytesPeeked);
            if (bytesPeeked2 == -1) {
                break;
            }
            bytesPeeked += bytesPeeked2;
        }
        // The limit counts only the bytes actually peeked, so a frame near the end is checked with
        // a short buffer.
        scratchBuffer.setLimit(bytesPeeked + 2);
        input.resetPeekPosition();
        input.skipFully((int) (startPeekPos - input.getPosition()));
        return SyncMatcher.checkSync(scratchBuffer, this.sourceInfo, this.syncWord, this.scratchBuffer);
    }
}
