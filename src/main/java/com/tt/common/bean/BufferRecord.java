/*
 * Holds one row of the buffer_records Room table: a network test record with its timing, node,
 * network type, DNS outcome and carrier details. It also reports device brand, model and OS
 * version, which are read live from ConfigUtils. Fields are filled through setters and read back
 * through getters, and toString joins them into one debug line. The device getters have no backing
 * field, so they report the device running the code at the time of the call, not the device at the
 * time the record was written.
 */
package com.tt.common.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.tt.common.utils.ConfigUtils;

import org.jetbrains.annotations.NotNull;

@Entity(tableName = "buffer_records")
public class BufferRecord {
    /**
     * Room assigns the id on insert; an int key left at 0 counts as unset, so a new value is
     * generated.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String ipAddress;
    /**
     * startTime and endTime are plain longs; this code sets no unit for them and no ordering
     * between them.
     */
    private long startTime;
    private long endTime;
    private String nodeHostName;
    private String node;
    private int netType;
    private int type;
    private String radioId;
    /**
     * Success is kept as an int flag, not a boolean, and is only stored and returned here.
     */
    private int isSuccess;
    private int dnsServiceId;
    private String dnsResult;
    private String simXGen;//网络制式
    private String operator;//运营商

    /**
     * No field backs this getter; each call goes back to ConfigUtils, so it reflects the current
     * device config rather than any saved state.
     */
    public String getBrand() {
        return ConfigUtils.getBrand();
    }

    public String getDnsResult() {
        return dnsResult;
    }

    public int getDnsServiceId() {
        return dnsServiceId;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public String getModel() {
        return ConfigUtils.getModel();
    }

    public int getNetType() {
        return netType;
    }

    public String getNode() {
        return node;
    }

    public String getNodeHostName() {
        return nodeHostName;
    }

    public String getOperator() {
        return operator;
    }

    public String getOsVersion() {
        return ConfigUtils.getOsVersion();
    }

    public String getRadioId() {
        return radioId;
    }

    public String getSimXGen() {
        return simXGen;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }



    public void setDnsResult(String dnsResult) {
        this.dnsResult = dnsResult;
    }

    public void setDnsServiceId(int dnsServiceId) {
        this.dnsServiceId = dnsServiceId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public void setNodeHostName(String nodeHostName) {
        this.nodeHostName = nodeHostName;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public void setSimXGen(String simXGen) {
        this.simXGen = simXGen;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    @NotNull
    @Override
    public String toString() {
        // simXGen is printed under the key xg, and osVersion is left out while brand and model are
        // included, so the line mixes stored fields with values fetched at print time.
        return "BufferRecord{" +
                "id=" + id +
                ", ipAddress='" + ipAddress + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", nodeHostName='" + nodeHostName + '\'' +
                ", node='" + node + '\'' +
                ", netType=" + netType +
                ", type=" + type +
                ", radioId='" + radioId + '\'' +
                ", isSuccess=" + isSuccess +
                ", dnsServiceId=" + dnsServiceId +
                ", dnsResult='" + dnsResult + '\'' +
                ", xg='" + simXGen + '\'' +
                ", operator='" + operator + '\'' +
                ", brand='" + getBrand() + '\'' +
                ", model='" + getModel() + '\'' +
                '}';
    }
}
