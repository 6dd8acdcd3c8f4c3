package com.norvavel.om.client.service;

import com.norvavel.om.client.bean.NorvaVelAllQosInfo;
import com.norvavel.om.client.bean.NorvaVelAttachResult;
import com.norvavel.om.client.bean.NorvaVelBackupInfo;
import com.norvavel.om.client.bean.NorvaVelBitmapVolumeInfo;
import com.norvavel.om.client.bean.NorvaVelCreateVolumeInfo;
import com.norvavel.om.client.bean.NorvaVelPoolInfo;
import com.norvavel.om.client.bean.NorvaVelQosInfo;
import com.norvavel.om.client.bean.NorvaVelSnapInfo;
import com.norvavel.om.client.bean.NorvaVelVolumeAttachInfo;
import com.norvavel.om.client.bean.NorvaVelVolumeInfo;
import com.norvavel.om.client.bean.QueryNorvaVelBitmapVolumeBatchResponse;
import com.norvavel.om.client.bean.QueryNorvaVelRetVolumeInfo;
import com.norvavel.om.client.bean.QueryNorvaVelSnapOfVolumeBatchResponse;
import com.norvavel.om.client.bean.QueryNorvaVelSnapshotBatchResponse;
import com.norvavel.om.client.bean.QueryNorvaVelVolumeBatchResponse;
import com.norvavel.om.client.bean.SnapshotInfo;
import com.norvavel.om.client.bean.VbsCliPoolInfo;

import java.util.List;
import java.util.Map;

/**
 * <p>Title: DSware项目</p>
 * <p>Description:NorvaVelApi definition</p>
 */
public interface NorvaVelApi {
    /**
     * create a volume
     * <p>
     * create all type of volume
     *
     * @param osaIp       - the ip list of management node in norvavel
     * @param volumeName  - the volume name
     * @param sizeInGbyte - size of the volume, unit:GB
     * @param volNumber   - copy numbers of vol
     * @param type        - type of the volume
     *                    0 - target use
     *                    1 - host use
     * @param poolId      - id of the volume pool
     * @param poolName    - name of the pool where add the volume
     * @param dtUser      - user who add the volume
     * @return Volume info string
     */
    NorvaVelCreateVolumeInfo createVolume(String[] osaIp, String volumeName, int sizeInGbyte, int volNumber, int type,
                                        int poolId, String poolName, String dtUser);

    /**
     * create a encrypted volume
     *
     * @param osaIpList    - the ip list of management node in norvavel
     * @param volumeName   - the volume name
     * @param volumeSize   - size of the volume, unit:GB
     * @param volNum       - copy numbers of vol
     * @param poolId       - id of the volume pool
     * @param encryptedKey - encrypted key
     * @param owner        - user who add the volume
     * @return Volume info string
     */
    NorvaVelCreateVolumeInfo createEncryptedVolume(String[] osaIpList, String volumeName, int volumeSize, int volNum,
                                                 int poolId, String encryptedKey, String owner);

    /**
     * create a volume
     *
     * @param osaIpList  - the ip list of management node in norvavel
     * @param volumeName - the volume name
     * @param volumeSize - size of the volume, unit:GB
     * @param volNum     - copy numbers of vol
     * @param poolId     - id of the volume pool
     * @return Volume info string
     */
    NorvaVelCreateVolumeInfo createVolume(String[] osaIpList, String volumeName, int volumeSize, int volNum, int poolId);

    /**
     * delete a volume
     *
     * @param osaIp      - the ip list of management node in norvavel
     * @param volumeName - the volume name
     */
    void deleteVolume(String[] osaIp, String volumeName);

    /**
     * query volume info
     * <p>
     * query volume info through portal
     *
     * @param osaIp      - the ip list of management node in norvavel
     * @param volumeName - the volume name
     * @return NorvaVelVolumeInfo        -the volume bean
     */
    NorvaVelVolumeInfo queryVolume(String[] osaIp, String volumeName);

    /**
     * query all volume info
     * <p>
     * query all volume, not return if poolId is 0
     *
     * @param osaIp  - the ip list of management node in norvavel
     * @param poolId - the volume pool ID
     * @return the map of NorvaVelVolumeInfo
     */
    Map<String, NorvaVelVolumeInfo> queryAllVolume(String[] osaIp, int poolId);

    /**
     * change the volume status about protect mode
     * a protector will do nothing during a volume in protect status.
     * both read and writing from and to the volume are permitted.
     *
     * @param osaIp      - the ip list of management node in norvavel
     * @param volumeName - the volume name
     * @param flag       - wrtie protection status
     *                   1 - protect the volume
     *                   2 - unprotect the volume
     */
    void changeWriteProtect(String[] osaIp, String volumeName, int flag);

    /**
     * create volume snapshot
     *
     * @param osaIp        - the ip list of management node in norvavel
     * @param volumeName   - the volume name
     * @param snapshotName - the snapshot name
     * @param flag         - the up limit of snapshot number
     */
    void createSnapshot(String[] osaIp, String volumeName, String snapshotName, int flag);

    /**
     * delete snapshot
     *
     * @param osaIp        - the ip list of management node in norvavel
     * @param snapshotName - the snapshot name
     */
    void deleteSnapshot(String[] osaIp, String snapshotName);

    /**
     * query volume snapshot
     *
     * @param osaIp        - the ip list of management node in norvavel
     * @param snapshotName - the snapshot name
     * @return NorvaVelSnapInfo         -the snapshot bean
     */
    NorvaVelSnapInfo querySnapshot(String[] osaIp, String snapshotName);

    /**
     * query all volume snapshot
     *
     * @param osaIp  - the ip list of management node in norvavel
     * @param poolId - the volume pool ID
     * @return the map of NorvaVelSnapInfo
     */
    Map<String, NorvaVelSnapInfo> queryAllSnapshot(String[] osaIp, int poolId);

    /**
     * duplicate snapshot
     *
     * @param osaIp        - the ip list of management node in norvavel
     * @param volumeName   - the snapshot name
     * @param snapshotName - the new snapshot name
     * @param sizeInGByte  - the new snapshot size
     * @param type         - the type of the new snapshot
     *                     0 - target use
     *                     1 - host use
     * @param poolId       - the id of the pool where add the volume
     */
    void duplicateSnapshot(String[] osaIp, String volumeName, String snapshotName, int sizeInGByte,
                           int type, int poolId);

    /**
     * rollback snapshot
     *
     * @param osaIp        - the ip list of management node in norvavel
     * @param snapshotName - the snapshot name
     * @param volumeName   - the volume name
     */
    void rollbackSnapshot(String[] osaIp, String snapshotName, String volumeName);

    /**
     * create volume from snapshot
     *
     * @param osaIp        - the ip list of management node in norvavel
     * @param snapshotName - the snapshot name
     * @param flag         - the up limit of snapshot number
     * @param volumeName   - the volume name
     * @return NorvaVelCreateVolumeInfo string
     */
    NorvaVelCreateVolumeInfo createVolumeFromSnap(String[] osaIp, String snapshotName, int flag, String volumeName);

    /**
     * create full volume from snapshot
     *
     * @param osaIp        - the ip list of management node in norvavel
     * @param snapshotName - the snapshot name
     * @param volumeName   - the volume name
     */
    void createFullVolumeFromSnap(String[] osaIp, String snapshotName, String volumeName);

    /**
     * create volumes from snapshot
     *
     * @param osaIp        - the ip list of management node in norvavel
     * @param arrVolName   - the volume names
     * @param snapshotName - the snapshot name
     * @param longVolType  - the type of volume created
     */
    void createVolumesFromSnap(String[] osaIp, String[] arrVolName, int longVolType, String snapshotName);

    /**
     * query snapshot info of a volume
     *
     * @param osaIp      - the ip list of management node in norvavel
     * @param volumeName - the volume name
     * @return the map of NorvaVelSnapInfo
     */
    Map<String, NorvaVelSnapInfo> querySnapOfVolume(String[] osaIp, String volumeName);

    /**
     * query volume info of a snapshot
     *
     * @param osaIp        - the ip list of management node in norvavel
     * @param snapshotName - the snapshot name
     * @return the map og NorvaVelVolumeInfo
     */
    Map<String, NorvaVelVolumeInfo> queryVolumeOfSnap(String[] osaIp, String snapshotName);

    /**
     * query info of the pool
     *
     * @param osaIp  - the ip list of management node in norvavel
     * @param poolId - ID of the pool
     * @return NorvaVelPoolInfo          -the pool bean
     */
    NorvaVelPoolInfo queryPoolInfo(String[] osaIp, int poolId);

    /**
     * query all pool info
     *
     * @param osaIp the osa ip
     * @return the map of NorvaVelPoolInfo
     */
    Map<Integer, NorvaVelPoolInfo> queryAllPoolInfo(String[] osaIp);

    /**
     * create bitmap volume from snapshot
     *
     * @param osaIpList    - the IP list of management node in norvavel
     * @param volumeName   - the volume name
     * @param snapshotName - the snapshot name
     * @param bakupType    - the backup type
     * @return NorvaVelBackupInfo        -the backup bean
     */
    NorvaVelBackupInfo createBitmapVolume(String[] osaIpList, String volumeName, String snapshotName, String bakupType);

    /**
     * query bitmap volume from snapshot
     *
     * @param osaIpList    - the ip list of management node in norvavel
     * @param snapshotName - the snapshot name
     * @return the NorvaVelBitmapVolumeInfo
     */
    NorvaVelBitmapVolumeInfo queryBitmapVolume(String[] osaIpList, String snapshotName);

    /**
     * query all bitmap volume
     *
     * @param osaIpList the osa ip list
     * @param poolId    the pool id
     * @return map map
     */
    Map<String, NorvaVelBitmapVolumeInfo> queryAllBitmapVolume(String[] osaIpList, int poolId);

    /**
     * expand volume
     *
     * @param osaIpList      - ip address of osa node, split by ';'
     * @param volumeName     - volume name
     * @param changeCapacity - new size of the volume
     */
    void expandVolume(String[] osaIpList, String volumeName, int changeCapacity);

    /**
     * change ssl switch
     *
     * @param curValue - ssl switch
     */
    void changeSslSwitch(boolean curValue);

    /**
     * duplicate volume
     *
     * @param osaIpList     - ip address of osa node, split by ';'
     * @param sourceVolume  - volume name
     * @param targetVolName - new name of the volume
     * @param targetVolType - target volume tyep
     */
    void duplicateVolume(String[] osaIpList, String sourceVolume, String targetVolName, int targetVolType);

    /**
     * volume cold migrate
     *
     * @param osaIpList      - ip address of osa node, split by ';'
     * @param targetVolume   - volume name
     * @param targetPoolId   - target pool
     */
    void migrateVolumeCold(String[] osaIpList, String targetVolume, int targetPoolId);

    /**
     * query all storage pool information
     *
     * @param osaIpList - the ip list of management node in norvavel
     * @param poolType  - pool type
     * @return the map of NorvaVelPoolInfo
     */
    Map<Integer, NorvaVelPoolInfo> queryPoolType(String[] osaIpList, String poolType);

    /**
     * get norvavel cluster ID
     *
     * @param osaIpList - the ip list of management node in norvavel
     * @return - norvavel cluster ID
     */
    String getNorvaVelIdentifier(String[] osaIpList);

    /**
     * get norvavel cluster version
     *
     * @param osaIpList - the ip list of management node in norvavel
     * @return - the version of norvavel
     */
    String getNorvaVelClusterVersion(String[] osaIpList);

    /**
     * query volume attach info
     *
     * @param osaIpList  - the ip list of management node in norvavel
     * @param volumeName - volume name
     * @return - attach info
     */
    Map<Integer, NorvaVelVolumeAttachInfo> queryVolumeAttach(String[] osaIpList, String volumeName);

    /**
     * attach volume
     *
     * @param osaIpList  - the ip address of osa
     * @param volumeName - name of volume
     * @return - the result of attach operation
     */
    NorvaVelAttachResult attachVolume(String[] osaIpList, String volumeName);

    /**
     * detach Volume by host
     *
     * @param osaIpList  - the ip list of management node in norvavel
     * @param volumeName - name of volume
     */
    void detachVolume(String[] osaIpList, String volumeName);

    /**
     * detach Volume by ip
     *
     * @param osaIpList  - the ip address of osa
     * @param volumeName - volume name
     * @param serverIp   - ip address
     */
    void detachVolumeByIp(String[] osaIpList, String volumeName, String serverIp);

    /**
     * init batch attach volume for host
     *
     * @param osaIpList  - the ip address of osa
     * @param pageSize   - page size which client want to get in one page
     * @param volNameStr - name array string which client want to attach
     * @return - the batch count
     */
    int initBatchAttachVolume(String[] osaIpList, int pageSize, String volNameStr);

    /**
     * active snapshots
     *
     * @param osaIpList        ip address of osa node
     * @param setSnapshotList  snapshot info set
     */
    void activeSnapshots(String[] osaIpList, List<SnapshotInfo> setSnapshotList);

    /**
     * query all volume info with pagination and filter
     *
     * @param osaIpList the osa ip list
     * @param poolId    the pool id
     * @param start     the start item
     * @param limit     the page size
     * @param filter    the substring
     * @return the queried volume info
     */
    QueryNorvaVelVolumeBatchResponse queryAllVolumeBatch(String[] osaIpList, int poolId, int start, int limit,
                                                       Map<String, String> filter);

    /**
     * query all volume snapshot with pagination and filter
     *
     * @param osaIp  - the ip list of management node in norvavel
     * @param poolId the pool id
     * @param offset the offset
     * @param limit  the limit
     * @param filter the filter statement
     * @return the queried snapshot info
     */
    QueryNorvaVelSnapshotBatchResponse queryAllSnapshotBatch(String[] osaIp, int poolId, int offset, int limit,
                                                           Map<String, String> filter);

    /**
     * query all bitmap volume with pagination and filter
     *
     * @param osaIpList   the osa ip list
     * @param start       the start item
     * @param limit       the page size
     * @param queryOption the query option
     * @param filter      the substring
     * @return the queried bitmap volume info
     */
    QueryNorvaVelBitmapVolumeBatchResponse queryAllBitmapVolumeBatch(String[] osaIpList, int start, int limit,
                                                                   int queryOption, Map<String, String> filter);

    /**
     * query snapshot info of a volume
     *
     * @param osaIpList - the ip list of management node in norvavel
     * @param snapshotId - the snapshotName id
     * @param start      - the offset id
     * @param limit      - limit = -1 means query all rest snapshots after the offset
     * @param filter     - the filter statement
     * @return the map of NorvaVelSnapInfo for specified volume
     */
    QueryNorvaVelSnapOfVolumeBatchResponse querySnapOfVolumeBatch(String[] osaIpList, String snapshotId, int start,
                                                                int limit, Map<String, String> filter);

    /**
     * query info of all pools
     *
     * @param osaIp  - the ip list of management node in norvavel
     * @param poolId - the pool ids
     * @return NorvaVelPoolInfo with free capacity, buffer capacity, alloc capacity about comprehensive and single value
     */
    Map<Integer, VbsCliPoolInfo> queryTestAllPoolInfo(String[] osaIp, int[] poolId);

    /**
     * create qos
     *
     * @param osaIpList - the ip list of management node in norvavel
     * @param qosName   - the name of qos
     * @param qosInfo   - qos values
     */
    void createQos(String[] osaIpList, String qosName, Map<String, Object> qosInfo);

    /**
     * delete a qos
     *
     * @param osaIpList - the ip list of management node in norvavel
     * @param qosName   - the name of qos
     */
    void deleteQos(String[] osaIpList, String qosName);

    /**
     * set qos info by name
     *
     * @param osaIpList - the ip list of management node in norvavel
     * @param qosName   - the name of qos
     * @param qosInfo   - qos values
     */
    void setQos(String[] osaIpList, String qosName, Map<String, Object> qosInfo);

    /**
     * associate pool to IO QoS
     *
     * @param osaIpList - the ip list of management node in norvavel
     * @param qosName   - the name of qos
     * @param poolId    - the id of storage pool
     */
    void associatePoolQos(String[] osaIpList, String qosName, int poolId);

    /**
     * disassociate pool to IO QoS
     *
     * @param osaIpList - the ip list of management node in norvavel
     * @param poolId    - the id of disassociated storage pool
     * @param qosName   - the name of qos
     */
    void disassociatePoolQos(String[] osaIpList, int poolId, String qosName);

    /**
     * associate volume to IO QoS
     *
     * @param osaIpList - the ip list of management node in norvavel
     * @param qosName   - the name of qos
     * @param volName   - the volName of storage volume
     */
    void associateVolumeQos(String[] osaIpList, String qosName, String volName);

    /**
     * disassociate volume to IO QoS
     *
     * @param osaIpList - the ip list of management node in norvavel
     * @param qosName   - the name of qos
     * @param volName   - the volName of disassociated storage volume
     */
    void disassociateVolumeQos(String[] osaIpList, String qosName, String volName);

    /**
     * Query qos info norvavel al qos info.
     *
     * @param osaIpList the osa ip list
     * @param start     the start
     * @param limit     the limit
     * @param filter    the filter
     * @return the norvavel al qos info
     */
    NorvaVelAllQosInfo queryQoSInfo(String[] osaIpList, int start, int limit, Map<String, String> filter);

    /**
     * query qos info by pool id
     *
     * @param osaIpList - the ip list of management node in norvavel
     * @param poolId    - the pool id
     * @return NorvaVelQosInfo: qos values
     */
    NorvaVelQosInfo queryPoolQos(String[] osaIpList, int poolId);

    /**
     * query qos info by volume name
     *
     * @param osaIpList  - the ip list of management node in norvavel
     * @param volumeName - the vol name
     * @return NorvaVelQosInfo: qos values
     */
    NorvaVelQosInfo queryVolumeQos(String[] osaIpList, String volumeName);

    /**
     * query qos pool associated info
     *
     * @param osaIpList - the ip list of management node in norvavel
     * @param qosName   - the qos name
     * @return List<Integer> list of pool id
     */
    List<Integer> queryQoSAssociatedPool(String[] osaIpList, String qosName);

    /**
     * query qos available pool
     *
     * @param osaIpList - the ip list of management node in norvavel
     * @param qosName   - the qos name
     * @return List<Integer> list of pool id
     */
    List<Integer> queryQoSDisAssociatedPool(String[] osaIpList, String qosName);

    /**
     * query qos volume associated info
     *
     * @param osaIpList - the ip list of management node in norvavel
     * @param qosName   - the qos name
     * @param poolId    - the pool id
     * @param volName   - the volume name
     * @param start     - start entry
     * @param limit     - start + size - items to fetch (maybe less) ,0 means no limit
     * @param filter    - the filter statement
     * @return the QueryNorvaVelRetVolumeInfo
     */
    QueryNorvaVelRetVolumeInfo queryQoSAssociatedVolume(String[] osaIpList, String qosName, int poolId, String volName,
                                                      int start, int limit, Map<String, String> filter);

    /**
     * query qos volume available for association
     *
     * @param osaIpList - the ip list of management node in norvavel
     * @param qosName   - the qos name
     * @param poolId    - the pool id
     * @param volName   - the volume name
     * @param start     - start entry
     * @param limit     - start + size - items to fetch (maybe less) ,0 means no limit
     * @param filter    - the filter statement
     * @return the QueryNorvaVelRetVolumeInfo
     */
    QueryNorvaVelRetVolumeInfo queryQoSAvailableAssociatedVolume(String[] osaIpList, String qosName, int poolId,
                                                               String volName, int start, int limit,
                                                               Map<String, String> filter);

    /**
     * service cmd
     *
     * @param param - the command parameters
     * @return the command result
     */
    Map<String, Object> serviceCmd(Map<String, String> param);

    /**
     * create a lld volume
     * <p>
     * create LLD pool volume
     *
     * @param osaIp        - the ip list of management node in norvavel
     * @param volumeName   - the volume name
     * @param sizeInGByte  - size of the volume, unit:GB
     * @param volNumber    - volume copy numbers
     * @param type         -  type of the volume
     *                     0 - target use
     *                     1 - host use
     * @param poolName     - name of the pool where add the volume
     * @param dtUser       - user who add the volume
     * @param flag         - volume create source
     * @param osPoolId     -  pool id
     * @param fullClone    -  whether is a full clone
     * @param cachecloneid - clone volume id
     * @param manageIp     - vbs ip
     * @param templateId   - template volume id
     * @param duplicateNum - Number of concurrent duplicated
     * @return Volume info
     */
    NorvaVelCreateVolumeInfo createLLDvolume(String[] osaIp, String volumeName, int sizeInGByte, int volNumber, int type,
                                           String poolName, String dtUser, int flag, int osPoolId, short fullClone,
                                           short cachecloneid, String manageIp, String templateId, int duplicateNum);

    /**
     * query Img UsingVol num
     *
     * @param osaIp   - the ip list of management node in norvavel
     * @param imgName -  image name
     * @return num of full_copy_volume
     */
    int queryImgUsingVolNum(String[] osaIp, String imgName);

    // iscsi

    /**
     * Create host.
     *
     * @param osaIp    the osa ip
     * @param hostName the host name
     * @return the result
     */
    int createHost(String[] osaIp, String hostName);

    /**
     * Delete Host String
     *
     * @param osaIp    the osa ip
     * @param hostName the host name
     */
    void deleteHost(String[] osaIp, String hostName);

    /**
     * Create hostgroup.
     *
     * @param osaIp         the osa ip
     * @param hostGroupName the host group name
     * @return the result
     */
    int createHostGroup(String[] osaIp, String hostGroupName);

    /**
     * Delete HostGroup
     *
     * @param osaIp         the osa ip
     * @param hostGroupName the host group name
     */
    void deleteHostGroup(String[] osaIp, String hostGroupName);

    /**
     * Create port.
     *
     * @param osaIp    the osa ip
     * @param portName the port name
     * @return the result
     */
    int createPort(String[] osaIp, String portName);

    /**
     * Delete port
     *
     * @param osaIpList the osa ip list
     * @param portName  the port name
     */
    void deletePort(String[] osaIpList, String portName);

    /**
     * Add port to host.
     *
     * @param osaIp    the osa ip
     * @param portName the port name
     * @param hostName the host name
     * @return the result
     */
    int addPortToHost(String[] osaIp, String portName, String hostName);

    /**
     * Del port from host
     *
     * @param osaIpList the osa ip list
     * @param portName  the port name
     * @param hostName  the host name
     */
    void delPortFromHost(String[] osaIpList, String portName, String hostName);

    /**
     * Add lun to host.
     *
     * @param osaIp    the osa ip
     * @param hostName the host name
     * @param lunName  the lun name
     * @return the result
     */
    int addLunToHost(String[] osaIp, String hostName, String lunName);

    /**
     * Del lun from host
     *
     * @param osaIpList the osa ip list
     * @param hostName  the host name
     * @param lunName   the lun name
     */
    void delLunFromHost(String[] osaIpList, String hostName, String lunName);

    /**
     * Add host to hostgroup.
     *
     * @param osaIp         the osa ip
     * @param hostGroupName the host group name
     * @param hostName      the host name
     * @return the result
     */
    int addHostToHostGroup(String[] osaIp, String hostGroupName, String hostName);

    /**
     * Del host from hostgroup
     *
     * @param osaIpList     the osa ip list
     * @param hostGroupName the host group name
     * @param hostName      the host name
     */
    void delHostFromHostGroup(String[] osaIpList, String hostGroupName, String hostName);

    /**
     * Add volume to hostgroup.
     *
     * @param osaIp         the osa ip
     * @param hostGroupName the host group name
     * @param volName       the vol name
     * @return the result
     */
    int addVolumeToHostGroup(String[] osaIp, String hostGroupName, String volName);

    /**
     * Del volume from hostgroup
     *
     * @param osaIpList     the osa ip list
     * @param hostGroupName the host group name
     * @param volName       the vol name
     */
    void delVolumeFromHostGroup(String[] osaIpList, String hostGroupName, String volName);

    /**
     * Query host lun info.
     *
     * @param osaIp    the osa ip
     * @param hostName the host name
     * @return the list
     */
    List<Map<String, Object>> queryHostLunInfo(String[] osaIp, String hostName);

    /**
     * Query lun from host group
     *
     * @param osaIpList     the osa ip list
     * @param hostGroupName the host group name
     * @return the list
     */
    List<Map<String, Object>> queryLunFromHostGroup(String[] osaIpList, String hostGroupName);

    /**
     * Query iscsi portal info list.
     *
     * @param osaIp       the osa ip
     * @param portal_type the portal type
     * @return the list
     */
    List<Object> queryIscsiPortalInfo(String[] osaIp, String portal_type);

    /**
     * stop eds process remotely.
     *
     * @param param - PstopInfo
     */
    void stopEdsProcessPowerOff(Map<String, String> param);

    /**
     * Add iscsi chap user.
     *
     * @param osaIp      the osa ip
     * @param chapName   the chap user name
     * @param chapSecret the chap secret
     * @param type       the chap type
     * @return the result
     */
    int addIscsiUser(String[] osaIp, String chapName, String chapSecret, String type);

    /**
     * Delete iscsi chap user.
     *
     * @param osaIp    the osa ip
     * @param chapName the chap user name
     * @param type     the chap type
     * @return the result
     */
    int delIscsiUser(String[] osaIp, String chapName, String type);

    /**
     * Add chap user to port.
     *
     * @param osaIp     the osa ip
     * @param chapName  the chap user name
     * @param iscsiType the chap type
     * @param portName  the port name
     * @return the result
     */
    int addChapUserToPort(String[] osaIp, String chapName, String iscsiType, String portName);

    /**
     * Delete chap user from port.
     *
     * @param osaIp     the osa ip
     * @param chapName  the chap user name
     * @param iscsiType the chap type
     * @param portName  the port name
     * @return the result
     */
    int deleteChapUserFromPort(String[] osaIp, String chapName, String iscsiType, String portName);

    /**
     * Modify the chap status of a port.
     *
     * @param osaIp      the osa ip
     * @param portName   the port name
     * @param chapStatus the chap status
     * @return the result
     */
    int modifyPortChapStatus(String[] osaIp, String portName, String chapStatus);
}
