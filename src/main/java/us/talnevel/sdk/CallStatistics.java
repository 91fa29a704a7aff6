/*
 * Holds one snapshot of per-media call metrics. It is filled in one step by initMemember and then
 * read through plain getters, with no calculation or checking of its own. ClientCall's native
 * statistics query returns this type.
 */
package us.talnevel.sdk;

public class CallStatistics {
    private long mCum_packet_loss;
    private float mDownload_bandwidth;
    private long mPacket_recv;
    private long mPacket_sent;
    private float mRecvJitter;
    private float mRound_trip_delay;
    private float mSendJitter;
    /**
     * Stays null, and every numeric field stays zero, until initMemember runs.
     */
    private Common.MediaType mType;
    private float mUpload_bandwidth;

    /**
     * Sets all nine fields at once, and no other setter exists. The parameter order differs from
     * the field order: download comes before upload bandwidth and round-trip delay comes last. A
     * call site that swaps two float arguments therefore mixes values without any error.
     */
    public void initMemember(Common.MediaType mediaType, long packet_sent, long packet_recv, long cum_packet_loss, float sendJitter, float recvJitter, float download_bw, float upload_bw, float round_tripdelay) {
        mType = mediaType;
        mPacket_sent = packet_sent;
        mPacket_recv = packet_recv;
        mCum_packet_loss = cum_packet_loss;
        mSendJitter = sendJitter;
        mRecvJitter = recvJitter;
        mDownload_bandwidth = download_bw;
        mUpload_bandwidth = upload_bw;
        mRound_trip_delay = round_tripdelay;
    }

    public long getCum_packet_loss() {
        return this.mCum_packet_loss;
    }

    public float getDownload_bandwidth() {
        return this.mDownload_bandwidth;
    }

    public long getPacket_recv() {
        return this.mPacket_recv;
    }

    public long getPacket_sent() {
        return this.mPacket_sent;
    }

    public float getRecvJitter() {
        return this.mRecvJitter;
    }

    public float getRound_trip_delay() {
        return this.mRound_trip_delay;
    }

    public float getSendJitter() {
        return this.mSendJitter;
    }

    public Common.MediaType getType() {
        return this.mType;
    }

    public float getUpload_bandwidth() {
        return this.mUpload_bandwidth;
    }
}
