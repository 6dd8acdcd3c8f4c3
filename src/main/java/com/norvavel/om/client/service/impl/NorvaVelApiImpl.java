/*
 * Exposes the NorvaVelApi operations by forwarding each call to a NorvaVelApiRealImpl built from a
 * float IP string and, optionally, a configuration file name. The constructors decide whether a
 * NorvaVelExcep raised by the real implementation reaches callers as is or is replaced by the
 * result of ServiceUtils.convertNorvaVelExcep. During construction that conversion happens in
 * createRealImpl. For later calls it happens in the nested invocation handler, which sits between
 * apiImpl and the real object as a JDK dynamic proxy. The choice is fixed once the final apiImpl
 * field, the only instance state, is assigned, and serviceCmd is the one operation that does not
 * use it.
 */
package com.norvavel.om.client.service.impl;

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
import com.norvavel.om.client.exception.NorvaVelExcep;
import com.norvavel.om.client.service.NorvaVelApi;
import com.norvavel.om.client.storageservice.ServiceCmd;
import com.norvavel.om.client.util.ServiceUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

/**
 * Implementation of NorvaVelApi.
 */
public class NorvaVelApiImpl implements NorvaVelApi {
    /**
     * Either the raw NorvaVelApiRealImpl or a dynamic proxy around it, chosen once in the
     * constructor. Every delegating method below goes through this field, so the exception policy
     * picked at construction covers all of them except serviceCmd.
     */
    private final NorvaVelApi apiImpl;

    /**
     * Constructor.
     *
     * @param norvavelFloatIp Float Ip List.
     */
    public NorvaVelApiImpl(String norvavelFloatIp) {
        // This form always converts NorvaVelExcep, both when the real implementation is built and on
        // every later call through the proxy.
        NorvaVelApiRealImpl impl = createRealImpl(norvavelFloatIp, true);
        // bind records impl as the handler's target and returns the proxy, so in this form apiImpl
        // never refers to impl directly; each later call goes from the proxy to
        // NorvaVelApiProxy.invoke and then to impl.
        this.apiImpl = (new NorvaVelApiProxy()).bind(impl);
    }

    /**
     * Constructor.
     *
     * @param norvavelFloatIp Float Ip List.
     * @param shouldConvertNorvaVelExcep Should convert NorvaVelExcep.
     */
    public NorvaVelApiImpl(String norvavelFloatIp, boolean shouldConvertNorvaVelExcep) {
        // Construction failures follow the same flag as later calls, so a caller that asks for raw
        // NorvaVelExcep gets it from the constructor too.
        NorvaVelApiRealImpl realApi = createRealImpl(norvavelFloatIp, shouldConvertNorvaVelExcep);
        // When the flag is false no proxy is created, and NorvaVelExcep from any call reaches the
        // caller unchanged.
        this.apiImpl = shouldConvertNorvaVelExcep ? (new NorvaVelApiProxy()).bind(realApi) : realApi;
    }

    /**
     * Builds the float-IP-only real implementation for both constructors that take no config file.
     * The conversion is done inline here because the proxy cannot cover a failure that happens
     * before there is an object to wrap.
     */
    private NorvaVelApiRealImpl createRealImpl(String norvavelFloatIp,
            boolean shouldConvertNorvaVelExcep) {
        try {
            // Only NorvaVelExcep is intercepted; any other exception from the real constructor
            // propagates with its own type whatever the flag, and on success the new object is
            // returned to be wrapped or stored.
            return new NorvaVelApiRealImpl(norvavelFloatIp);
        } catch (NorvaVelExcep ex) {
            // Rethrowing NorvaVelExcep without a throws clause compiles only if NorvaVelExcep is
            // unchecked. The converted exception replaces the original; it is not thrown alongside
            // it.
            throw shouldConvertNorvaVelExcep ? ServiceUtils.convertNorvaVelExcep(ex) : ex;
        }
    }

    /**
     * Constructor.
     *
     * @param norvavelFloatIp Float Ip List.
     * @param configFile Configuration file name.
     */
    public NorvaVelApiImpl(String norvavelFloatIp, String configFile) {
        // Config-file form of the single-argument constructor; it also always converts
        // NorvaVelExcep.
        NorvaVelApiRealImpl impl = createRealImpl(norvavelFloatIp, configFile, true);
        // Same wrapping as the single-argument constructor; the real object here was built from
        // both the float IP and the configuration file name.
        this.apiImpl = (new NorvaVelApiProxy()).bind(impl);
    }

    /**
     * Constructor.
     *
     * @param norvavelFloatIp Float Ip List.
     * @param configFile Configuration file name.
     * @param shouldConvertNorvaVelExcep Should convert NorvaVelExcep.
     */
    public NorvaVelApiImpl(String norvavelFloatIp, String configFile,
            boolean shouldConvertNorvaVelExcep) {
        // The flag is used twice, here for construction failures and on the next line to decide
        // whether calls go through a proxy, so one boolean governs both phases.
        NorvaVelApiRealImpl realApi = createRealImpl(norvavelFloatIp,
                configFile, shouldConvertNorvaVelExcep);
        // Example: with false, a NorvaVelExcep thrown by queryVolume on the real object is the
        // same instance the caller catches; with true, the caller instead receives whatever
        // ServiceUtils.convertNorvaVelExcep returns for it.
        this.apiImpl = shouldConvertNorvaVelExcep ? (new NorvaVelApiProxy()).bind(realApi) : realApi;
    }

    /**
     * Config-file counterpart of the other createRealImpl; floatIp carries the constructor's
     * norvavelFloatIp unchanged.
     */
    private NorvaVelApiRealImpl createRealImpl(String floatIp, String configFile,
            boolean shouldConvertNorvaVelExcep) {
        try {
            return new NorvaVelApiRealImpl(floatIp, configFile);
        } catch (NorvaVelExcep ex) {
            // Same unchecked requirement on NorvaVelExcep as in the other createRealImpl.
            throw shouldConvertNorvaVelExcep ? ServiceUtils.convertNorvaVelExcep(ex) : ex;
        }
    }

    /**
     * Every NorvaVelApi method from here on forwards its arguments unchanged to apiImpl. Whether a
     * NorvaVelExcep is converted depends only on which object apiImpl holds.
     */
    @Override
    public void changeSslSwitch(boolean openFlag) {
        // Behind the proxy, a NorvaVelExcep from the real object arrives at the handler wrapped in
        // InvocationTargetException by Method.invoke, and is unwrapped and converted there before
        // it reaches this caller.
        apiImpl.changeSslSwitch(openFlag);
    }

    @Override
    public NorvaVelCreateVolumeInfo createVolume(String[] dsaIps, String volName, int poolId,
            int volSize, int thinFlag, int encrypted, String cmkId, String authCredentials) {
        // No validation happens in this layer: null arrays, empty names and zero or negative sizes
        // are forwarded exactly as received, including cmkId and authCredentials.
        return apiImpl.createVolume(dsaIps, volName, poolId, volSize, thinFlag,
                encrypted, cmkId, authCredentials);
    }

    @Override
    public NorvaVelCreateVolumeInfo createEncryptedVolume(String[] dsaIps, String volName,
            int poolId, int volSize, int thinFlag, String cmkId, String authCredentials) {
        return apiImpl.createEncryptedVolume(dsaIps, volName, poolId, volSize, thinFlag,
                cmkId, authCredentials);
    }

    @Override
    public NorvaVelCreateVolumeInfo createVolume(String[] dsaIps, String volName, int poolId,
            int volSize, int thinFlag) {
        // This overload forwards to the delegate's five-argument createVolume, not to the
        // eight-argument one, so any defaults for the encryption parameters are decided by the
        // delegate.
        return apiImpl.createVolume(dsaIps, volName, poolId, volSize, thinFlag);
    }

    @Override
    public void deleteVolume(String[] dsaIps, String volName) {
        apiImpl.deleteVolume(dsaIps, volName);
    }

    @Override
    public NorvaVelVolumeInfo queryVolume(String[] dsaIps, String volName) {
        return apiImpl.queryVolume(dsaIps, volName);
    }

    @Override
    public Map<String, NorvaVelVolumeInfo> queryAllVolume(String[] dsaIps, int poolId) {
        return apiImpl.queryAllVolume(dsaIps, poolId);
    }

    @Override
    public void changeWriteProtect(String[] dsaIps, String volName, int lunRwRight) {
        apiImpl.changeWriteProtect(dsaIps, volName, lunRwRight);
    }

    @Override
    public void createSnapshot(String[] dsaIps, String snapName, String volName, int smartFlag) {
        apiImpl.createSnapshot(dsaIps, snapName, volName, smartFlag);
    }

    @Override
    public void deleteSnapshot(String[] dsaIps, String snapName) {
        apiImpl.deleteSnapshot(dsaIps, snapName);
    }

    @Override
    public NorvaVelSnapInfo querySnapshot(String[] dsaIps, String snapName) {
        return apiImpl.querySnapshot(dsaIps, snapName);
    }

    @Override
    public Map<String, NorvaVelSnapInfo> queryAllSnapshot(String[] dsaIps, int poolId) {
        return apiImpl.queryAllSnapshot(dsaIps, poolId);
    }

    @Override
    public void duplicateSnapshot(String[] dsaIps, String snapNameSrc, String snapNameDst,
            int poolId, int fullCopyFlag, int smartFlag) {
        // snapNameSrc and snapNameDst are both Strings, so swapping them would still compile; the
        // source-then-destination order is kept exactly as received.
        apiImpl.duplicateSnapshot(dsaIps, snapNameSrc, snapNameDst, poolId, fullCopyFlag, smartFlag);
    }

    @Override
    public void duplicateVolume(String[] dsaIps, String volNameSrc, String volName, int poolIdDst) {
        // The destination pool is the only pool argument; no source pool is passed, and
        // migrateVolumeCold below has the same shape without the new volume name.
        apiImpl.duplicateVolume(dsaIps, volNameSrc, volName, poolIdDst);
    }

    @Override
    public void migrateVolumeCold(String[] dsaIps, String volNameSrc, int poolIdDst) {
        apiImpl.migrateVolumeCold(dsaIps, volNameSrc, poolIdDst);
    }

    @Override
    public void createVolumesFromSnap(String[] dsaIps, String[] volNames, int volSize,
            String snapNameSrc) {
        apiImpl.createVolumesFromSnap(dsaIps, volNames, volSize, snapNameSrc);
    }

    @Override
    public NorvaVelCreateVolumeInfo createVolumeFromSnap(String[] dsaIps, String volName,
            int volSize, String snapNameSrc) {
        // The parameter order differs from createFullVolumeFromSnap, which takes the source
        // snapshot before the volume name; both forward their arguments in the order received.
        return apiImpl.createVolumeFromSnap(dsaIps, volName, volSize, snapNameSrc);
    }

    @Override
    public Map<String, NorvaVelSnapInfo> querySnapOfVolume(String[] dsaIps, String volName) {
        return apiImpl.querySnapOfVolume(dsaIps, volName);
    }

    @Override
    public Map<String, NorvaVelVolumeInfo> queryVolumeOfSnap(String[] dsaIps, String snapName) {
        return apiImpl.queryVolumeOfSnap(dsaIps, snapName);
    }

    @Override
    public NorvaVelPoolInfo queryPoolInfo(String[] dsaIps, int poolId) {
        return apiImpl.queryPoolInfo(dsaIps, poolId);
    }

    @Override
    public Map<Integer, NorvaVelPoolInfo> queryAllPoolInfo(String[] dsaIps) {
        return apiImpl.queryAllPoolInfo(dsaIps);
    }

    @Override
    public void createFullVolumeFromSnap(String[] dsaIps, String snapNameSrc,
            String volName) {
        apiImpl.createFullVolumeFromSnap(dsaIps, snapNameSrc, volName);
    }

    @Override
    public NorvaVelBackupInfo createBitmapVolume(String[] dsaIps, String snapNameFrom,
            String snapNameTo, String volNameForBitmap) {
        return apiImpl.createBitmapVolume(dsaIps, snapNameFrom, snapNameTo, volNameForBitmap);
    }

    @Override
    public NorvaVelBitmapVolumeInfo queryBitmapVolume(String[] dsaIps, String volName) {
        return apiImpl.queryBitmapVolume(dsaIps, volName);
    }

    @Override
    public Map<String, NorvaVelBitmapVolumeInfo> queryAllBitmapVolume(String[] dsaIps, int poolId) {
        return apiImpl.queryAllBitmapVolume(dsaIps, poolId);
    }

    @Override
    public void expandVolume(String[] dsaIps, String volName, int newVolSize) {
        // newVolSize is forwarded as given; no comparison against the current volume size happens
        // here.
        apiImpl.expandVolume(dsaIps, volName, newVolSize);
    }

    @Override
    public Map<Integer, NorvaVelPoolInfo> queryPoolType(String[] dsaIps, String poolType) {
        return apiImpl.queryPoolType(dsaIps, poolType);
    }

    @Override
    public String getNorvaVelIdentifier(String[] dsaIps) {
        return apiImpl.getNorvaVelIdentifier(dsaIps);
    }

    @Override
    public String getNorvaVelClusterVersion(String[] dsaIps) {
        return apiImpl.getNorvaVelClusterVersion(dsaIps);
    }

    @Override
    public Map<Integer, NorvaVelVolumeAttachInfo> queryVolumeAttach(String[] dsaIps,
            String volName) {
        return apiImpl.queryVolumeAttach(dsaIps, volName);
    }

    @Override
    public NorvaVelAttachResult attachVolume(String[] dsaIps, String volumeName) {
        return apiImpl.attachVolume(dsaIps, volumeName);
    }

    @Override
    public Map<Integer, VbsCliPoolInfo> queryTestAllPoolInfo(String[] dsaIps, int[] poolIds) {
        // The poolIds array is passed as the same reference; this layer neither copies nor checks
        // it.
        return apiImpl.queryTestAllPoolInfo(dsaIps, poolIds);
    }

    @Override
    public void detachVolume(String[] dsaIps, String volumeName) {
        apiImpl.detachVolume(dsaIps, volumeName);
    }

    @Override
    public void detachVolumeByIp(String[] dsaIps, String detachIp, String volumeName) {
        apiImpl.detachVolumeByIp(dsaIps, detachIp, volumeName);
    }

    @Override
    public int initBatchAttachVolume(String[] dsaIps, int volumeNum,
            String volumeNameList) {
        // volumeNum and volumeNameList travel as separate values; nothing here checks that the
        // count matches the list.
        return apiImpl.initBatchAttachVolume(dsaIps, volumeNum, volumeNameList);
    }

    @Override
    public void activeSnapshots(String[] dsaIps, List<SnapshotInfo> snapshotsInfo) {
        apiImpl.activeSnapshots(dsaIps, snapshotsInfo);
    }

    @Override
    public QueryNorvaVelVolumeBatchResponse queryAllVolumeBatch(String[] dsaIps,
            int poolId, int pageNum, int pageSize,
            Map<String, String> filters) {
        // pageNum, pageSize and the filters map are forwarded unchanged, and the same holds for
        // the other batch queries below.
        return apiImpl.queryAllVolumeBatch(dsaIps, poolId, pageNum, pageSize, filters);
    }

    @Override
    public QueryNorvaVelSnapshotBatchResponse queryAllSnapshotBatch(String[] dsaIps,
            int poolId, int pageNum, int pageSize, Map<String, String> filters) {
        return apiImpl.queryAllSnapshotBatch(dsaIps, poolId, pageNum, pageSize, filters);
    }

    @Override
    public QueryNorvaVelBitmapVolumeBatchResponse queryAllBitmapVolumeBatch(
            String[] dsaIps, int poolId, int pageNum,
            int pageSize, Map<String, String> filters) {
        return apiImpl.queryAllBitmapVolumeBatch(dsaIps, poolId, pageNum, pageSize, filters);
    }

    @Override
    public QueryNorvaVelSnapOfVolumeBatchResponse querySnapOfVolumeBatch(String[] dsaIps,
            String volName, int pageNum, int pageSize,
            Map<String, String> filters) {
        return apiImpl.querySnapOfVolumeBatch(dsaIps, volName, pageNum, pageSize, filters);
    }

    @Override
    public void createQos(String[] dsaIps, String qosName,
            Map<String, Object> qosSpecInfo) {
        apiImpl.createQos(dsaIps, qosName, qosSpecInfo);
    }

    @Override
    public void deleteQos(String[] dsaIps, String qosName) {
        apiImpl.deleteQos(dsaIps, qosName);
    }

    @Override
    public void setQos(String[] dsaIps, String qosName,
            Map<String, Object> qosSpecInfo) {
        apiImpl.setQos(dsaIps, qosName, qosSpecInfo);
    }

    @Override
    public void associatePoolQos(String[] dsaIps, String qosName, int poolId) {
        apiImpl.associatePoolQos(dsaIps, qosName, poolId);
    }

    @Override
    public void disassociatePoolQos(String[] dsaIps, int poolId,
            String qosName) {
        // The order is poolId then qosName, the reverse of associatePoolQos; because the types
        // differ, a swapped call does not compile.
        apiImpl.disassociatePoolQos(dsaIps, poolId, qosName);
    }

    @Override
    public void associateVolumeQos(String[] dsaIps, String qosName,
            String volName) {
        apiImpl.associateVolumeQos(dsaIps, qosName, volName);
    }

    @Override
    public void disassociateVolumeQos(String[] dsaIps, String volName,
            String qosName) {
        // Unlike the pool case, both arguments here and in associateVolumeQos are Strings and
        // their orders are reversed from each other, so a swapped call compiles and sends the
        // names in the wrong slots.
        apiImpl.disassociateVolumeQos(dsaIps, volName, qosName);
    }

    @Override
    public NorvaVelAllQosInfo queryQoSInfo(String[] dsaIps, int pageNumber, int itemNumber, Map<String, String> searchMap) {
        return apiImpl.queryQoSInfo(dsaIps, pageNumber, itemNumber, searchMap);
    }

    @Override
    public NorvaVelQosInfo queryPoolQos(String[] dsaIps, int poolId) {
        return apiImpl.queryPoolQos(dsaIps, poolId);
    }

    @Override
    public NorvaVelQosInfo queryVolumeQos(String[] dsaIps, String volName) {
        return apiImpl.queryVolumeQos(dsaIps, volName);
    }

    @Override
    public List<Integer> queryQoSAssociatedPool(String[] dsaIps, String qosName) {
        return apiImpl.queryQoSAssociatedPool(dsaIps, qosName);
    }

    @Override
    public List<Integer> queryQoSDisAssociatedPool(String[] dsaIps,
            String qosName) {
        return apiImpl.queryQoSDisAssociatedPool(dsaIps, qosName);
    }

    @Override
    public QueryNorvaVelRetVolumeInfo queryQoSAssociatedVolume(String[] dsaIps,
            String qosName, int poolId, String typeName, int pageNum,
            int pageSize, Map<String, String> filters) {
        // Seven arguments are forwarded by position; poolId and pageNum are both int and typeName
        // shares its type with qosName, so order matters when editing this line.
        return apiImpl.queryQoSAssociatedVolume(dsaIps, qosName, poolId, typeName, pageNum, pageSize, filters);
    }

    @Override
    public QueryNorvaVelRetVolumeInfo queryQoSAvailableAssociatedVolume(String[] dsaIps,
            String qosName, int poolId, String typeName, int pageNum,
            int pageSize, Map<String, String> filters) {
        return apiImpl.queryQoSAvailableAssociatedVolume(dsaIps, qosName, poolId, typeName, pageNum, pageSize, filters);
    }

    @Override
    public void rollbackSnapshot(String[] dsaIps, String snapshotName, String volumeName) {
        apiImpl.rollbackSnapshot(dsaIps, snapshotName, volumeName);
    }

    @Override
    public Map<String, Object> serviceCmd(Map<String, String> cmdArgs) {
        // A new ServiceCmd is created per call, the float IP and configuration file play no part,
        // and a NorvaVelExcep from it is never converted by NorvaVelApiProxy.
        return (new ServiceCmd()).serviceCmd(cmdArgs);
    }

    @Override
    public NorvaVelCreateVolumeInfo createLLDvolume(String[] dsaIps, String volName,
            int poolId, int volSize, int thinFlag, String imageId,
            String dataSrcUrl, int imageSize, int offset, short cacheFlag,
            short encrypted, String cmkId, String authCredentials, int replace) {
        // cacheFlag and encrypted are short here, whereas createVolume takes encrypted as int; all
        // fourteen values are forwarded in their declared order.
        return apiImpl.createLLDvolume(dsaIps, volName, poolId, volSize, thinFlag,
                imageId, dataSrcUrl, imageSize, offset, cacheFlag,
                encrypted, cmkId, authCredentials, replace);
    }

    @Override
    public int queryImgUsingVolNum(String[] dsaIps, String imageId) {
        return apiImpl.queryImgUsingVolNum(dsaIps, imageId);
    }

    @Override
    public int createHost(String[] dsaIps, String hostName) {
        // The int result comes straight from the delegate; this class does not interpret it,
        // unlike void operations such as deleteHost.
        return apiImpl.createHost(dsaIps, hostName);
    }

    @Override
    public void deleteHost(String[] dsaIps, String hostName) {
        apiImpl.deleteHost(dsaIps, hostName);
    }

    @Override
    public int createHostGroup(String[] dsaIps, String hostGroupName) {
        return apiImpl.createHostGroup(dsaIps, hostGroupName);
    }

    @Override
    public void deleteHostGroup(String[] dsaIps, String hostGroupName) {
        apiImpl.deleteHostGroup(dsaIps, hostGroupName);
    }

    @Override
    public int createPort(String[] dsaIps, String portName) {
        return apiImpl.createPort(dsaIps, portName);
    }

    @Override
    public void deletePort(String[] dsaIps, String portName) {
        apiImpl.deletePort(dsaIps, portName);
    }

    @Override
    public int addPortToHost(String[] dsaIps, String hostName, String portName) {
        // addPortToHost takes hostName before portName, and delPortFromHost keeps that same order.
        return apiImpl.addPortToHost(dsaIps, hostName, portName);
    }

    @Override
    public void delPortFromHost(String[] dsaIps, String hostName,
            String portName) {
        apiImpl.delPortFromHost(dsaIps, hostName, portName);
    }

    @Override
    public int addLunToHost(String[] dsaIps, String hostName, String volName) {
        // addLunToHost takes hostName then volName, while addVolumeToHostGroup below takes volName
        // first; all are Strings, so a swap compiles.
        return apiImpl.addLunToHost(dsaIps, hostName, volName);
    }

    @Override
    public void delLunFromHost(String[] dsaIps, String hostName, String volName) {
        apiImpl.delLunFromHost(dsaIps, hostName, volName);
    }

    @Override
    public int addHostToHostGroup(String[] dsaIps, String hostName,
            String hostGroupName) {
        return apiImpl.addHostToHostGroup(dsaIps, hostName, hostGroupName);
    }

    @Override
    public void delHostFromHostGroup(String[] dsaIps, String hostName,
            String hostGroupName) {
        apiImpl.delHostFromHostGroup(dsaIps, hostName, hostGroupName);
    }

    @Override
    public int addVolumeToHostGroup(String[] dsaIps, String volName,
            String hostGroupName) {
        return apiImpl.addVolumeToHostGroup(dsaIps, volName, hostGroupName);
    }

    @Override
    public void delVolumeFromHostGroup(String[] dsaIps, String volName,
            String hostGroupName) {
        apiImpl.delVolumeFromHostGroup(dsaIps, volName, hostGroupName);
    }

    @Override
    public List<Map<String, Object>> queryHostLunInfo(String[] dsaIps,
            String hostName) {
        return apiImpl.queryHostLunInfo(dsaIps, hostName);
    }

    @Override
    public List<Map<String, Object>> queryLunFromHostGroup(String[] dsaIps,
            String hostGroupName) {
        return apiImpl.queryLunFromHostGroup(dsaIps, hostGroupName);
    }

    @Override
    public List<Object> queryIscsiPortalInfo(String[] dsaIps, String portName) {
        return apiImpl.queryIscsiPortalInfo(dsaIps, portName);
    }

    @Override
    public void stopEdsProcessPowerOff(Map<String, String> edsIpAndPort) {
        // Apart from changeSslSwitch, this is the only forwarded operation that takes no dsaIps;
        // the map is passed as the same reference.
        apiImpl.stopEdsProcessPowerOff(edsIpAndPort);
    }

    @Override
    public int addIscsiUser(String[] dsaIps, String chapName,
            String chapSecret, String type) {
        // chapSecret is only passed along; this class neither stores nor logs it.
        return apiImpl.addIscsiUser(dsaIps, chapName, chapSecret, type);
    }

    @Override
    public int delIscsiUser(String[] dsaIps, String chapName, String type) {
        return apiImpl.delIscsiUser(dsaIps, chapName, type);
    }

    @Override
    public int addChapUserToPort(String[] dsaIps, String chapName,
            String iscsiType, String portName) {
        return apiImpl.addChapUserToPort(dsaIps, chapName, iscsiType, portName);
    }

    @Override
    public int deleteChapUserFromPort(String[] dsaIps, String chapName,
            String iscsiType, String portName) {
        return apiImpl.deleteChapUserFromPort(dsaIps, chapName, iscsiType, portName);
    }

    @Override
    public int modifyPortChapStatus(String[] dsaIps, String portName,
            String chapStatus) {
        return apiImpl.modifyPortChapStatus(dsaIps, portName, chapStatus);
    }

    /**
     * Invocation handler that forwards each call to the wrapped NorvaVelApi. It translates only
     * NorvaVelExcep thrown by that target; other failures keep their type.
     */
    private static class NorvaVelApiProxy implements InvocationHandler {
        /**
         * Set by bind. One handler instance serves one target, which is why each constructor
         * creates a fresh NorvaVelApiProxy.
         */
        private NorvaVelApi api;

        /**
         * Must run before any call on the returned proxy, since invoke uses api, which is null
         * until this assignment.
         */
        public NorvaVelApi bind(NorvaVelApi api) {
            this.api = api;

            // The target's own class loader is used so that the proxy class is defined where the
            // target's interface types are visible.
            ClassLoader classLoader = api.getClass().getClassLoader();
            // getInterfaces returns only the interfaces the runtime class declares directly, not
            // ones inherited from superclasses. The target's own class must therefore list
            // NorvaVelApi itself, or the cast below fails with ClassCastException.
            Class<?>[] interfaces = api.getClass().getInterfaces();
            // Besides the interface methods, equals, hashCode and toString on the proxy also pass
            // through invoke and so reach the real object.
            return (NorvaVelApi) Proxy.newProxyInstance(classLoader, interfaces, this);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                // method comes from the proxy interface and is invoked on api, which implements
                // it; for a no-argument method args is null, which Method.invoke treats as no
                // arguments. Primitive results come back boxed and the proxy unboxes them for the
                // caller.
                return method.invoke(api, args);
            } catch (InvocationTargetException ex) {
                // getCause is the exception the target method itself threw, for example a
                // NorvaVelExcep from deleteVolume, and is what decides between conversion and
                // rethrow.
                boolean isNorvavelExcep = ex.getCause() instanceof NorvaVelExcep;
                // A NorvaVelExcep cause is replaced by its converted form; any other cause is
                // rethrown unchanged. Per java.lang.reflect.Proxy, a checked cause that the called
                // interface method does not declare reaches the caller wrapped in
                // UndeclaredThrowableException.
                throw isNorvavelExcep ? ServiceUtils.convertNorvaVelExcep((NorvaVelExcep) ex.getCause())
                        : ex.getCause();
            }
        }
    }
}
