/*
 * Turns "--flag value" command-line arguments into one storage-management call and prints its
 * result. _main has getParameters fill a fixed array of string slots, handles help, checks the
 * three common flags, then switches on the op string. Each case checks its own required slots
 * before calling the API client built from the management address. The comma-separated dsaIp list
 * is split once and passed as the first argument to every API call. Numbers stay strings until the
 * chosen case parses them, so a bad number goes to the generic handler and gives -1.
 */
import com.norvavel.om.client.bean.NorvaVelBitmapVolumeInfo;
import com.norvavel.om.client.bean.NorvaVelPoolInfo;
import com.norvavel.om.client.bean.NorvaVelSnapInfo;
import com.norvavel.om.client.bean.NorvaVelVolumeInfo;
import com.norvavel.om.client.exception.NorvaVelException;
import com.norvavel.om.client.service.NorvaVelApi;
import com.norvavel.om.client.service.impl.NorvaVelApiImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All members are static and no state is kept between calls, so each _main run starts from a fresh
 * params array and a new API client.
 */
public class VrmVBSTools
{
    /**
     * Fixed slot indexes into the params array filled by getParameters.
     */
    private static final int PARAM_MNGIP = 0;
    private static final int PARAM_OP = 1;
    private static final int PARAM_DSAIP = 2;
    private static final int PARAM_POOLID = 3;
    /**
     * createVolumesFromSnap checks that this slot is filled, but then gathers its volume names
     * again from the raw args.
     */
    private static final int PARAM_VOLNAME = 4;
    private static final int PARAM_VOLSIZE = 5;
    private static final int PARAM_SNAPNAME = 6;
    private static final int PARAM_SNAPNAMEFROM = 7;
    /**
     * Required by createBitmapVolume, the only op that reads it.
     */
    private static final int PARAM_SNAPNAMETO = 8;
    private static final int PARAM_SNAPNAMESRC = 9;
    private static final int PARAM_SNAPNAMEDST = 10;
    /**
     * Shared by createSnapshot and duplicateSnapshot; both parse it as an int.
     */
    private static final int PARAM_SMARTFLAG = 11;
    private static final int PARAM_THINFLAG = 12;
    private static final int PARAM_FULLCOPYFLAG = 13;
    /**
     * Holds a marker, not a user value; getParameters writes "1" here and never copies a token
     * into this slot.
     */
    private static final int PARAM_HELP = 14;
    /**
     * Length of the params array. It must stay one greater than the largest PARAM_ index, or a
     * slot will be out of bounds.
     */
    private static final int PARAM_END = 15;

    /**
     * System.exit runs even on success, so the JVM ends with _main's status; code that must keep
     * running should call _main instead.
     */
    public static void main(String[] args)
    {
        System.exit(_main(args));
    }

    /**
     * Returns the exit status instead of exiting, and main hands it to System.exit. 0 means
     * success or help. -1 means a usage, parse or API failure. A NorvaVelException returns its own
     * error code. On POSIX the process status keeps only the low 8 bits, so -1 shows as 255.
     */
    public static int _main(String[] args)
    {
        // With no arguments at all, usage is printed and -1 returned. An explicit "--help" returns
        // 0.
        if (args.length == 0)
        {
            vrmVBSTools_help();
            return -1;
        }
        // Every slot starts as "" rather than null, so the isEmpty() checks below are safe.
        // Optional values that were never given are passed to the API as "".
        String[] params = new String[PARAM_END];
        for (int i = 0; i<PARAM_END; i++)
            params[i] = "";
        // getParameters has already printed which flag lacked a value, so this adds only a generic
        // line and no usage text.
        if (getParameters(args, params) > 0)
        {
            System.out.println("Get parameters error!");
            return -1;
        }
        // Help is checked before the required-parameter check, so "--help" works on its own
        // without mngIp, op or dsaIp.
        if (!params[PARAM_HELP].isEmpty())
        {
            vrmVBSTools_help();
            return 0;
        }
        //Check parameters
        if (params[PARAM_MNGIP].isEmpty() || params[PARAM_OP].isEmpty() || params[PARAM_DSAIP].isEmpty())
        {
            // Only this failure and the empty-args case print the full usage; the per-op checks
            // below print a single line.
            System.out.println("Get mngIp or op or dsaIp error!");
            vrmVBSTools_help();
            return -1;
        }
        // poolId defaults to "0". It is parsed only by createVolume, duplicateSnapshot, queryPoolInfo
        // and the queryAll* operations but queryAllPoolInfo, so a non-numeric poolId fails only there.
        if (params[PARAM_POOLID].isEmpty())
            params[PARAM_POOLID] = "0";
        // dsaIp is a comma-separated list, and split drops trailing empty pieces: "a,b,c" gives 3
        // entries, "a,b," gives 2, and "a,,b" keeps an empty middle entry.
        String[] ips = params[PARAM_DSAIP].split(",");
        // The API object is built before op is checked, so an unknown op still constructs it
        // before returning -1.
        NorvaVelApiImpl api = new NorvaVelApiImpl(params[PARAM_MNGIP]);
        // Any Exception thrown inside this block is caught below, including NumberFormatException
        // from Integer.parseInt, so _main returns a status instead of throwing.
        try
        {
            // A String switch matches with equals, so op names are case-sensitive: "createvolume"
            // falls to default. params never holds null here, so the switch cannot throw on a null
            // op.
            switch(params[PARAM_OP])
            {
                case "createBitmapVolume":
                    // snapNameFrom is not required. When it is absent it is passed as "".
                    if(params[PARAM_SNAPNAMETO].isEmpty() || params[PARAM_VOLNAME].isEmpty())
                    {
                        System.out.println(params[PARAM_OP] + " parameters error");
                        return -1;
                    }
                    // Arguments go to the API in the order from-snapshot, to-snapshot, volume
                    // name.
                    api.createBitmapVolume(ips, params[PARAM_SNAPNAMEFROM], params[PARAM_SNAPNAMETO], params[PARAM_VOLNAME]);
                    break;
                // The source snapshot comes from --snapName here, while createVolumeFromSnap and
                // createVolumesFromSnap take theirs from --snapNameSrc.
                case "createFullVolumeFromSnap":
                    if(params[PARAM_VOLNAME].isEmpty() || params[PARAM_SNAPNAME].isEmpty())
                    {
                        System.out.println(params[PARAM_OP] + " parameters error");
                        return -1;
                    }
                    api.createFullVolumeFromSnap(ips, params[PARAM_SNAPNAME], params[PARAM_VOLNAME]);
                    break;
                case "createSnapshot":
                    // All three values are checked before smartFlag is parsed, so a missing flag
                    // gives the parameters error instead of a parse failure.
                    if(params[PARAM_SNAPNAME].isEmpty() || params[PARAM_VOLNAME].isEmpty() || params[PARAM_SMARTFLAG].isEmpty())
                    {
                        System.out.println(params[PARAM_OP] + " parameters error");
                        return -1;
                    }
                    // smartFlag must parse as an int. A non-integer value lands in the generic
                    // catch and returns -1.
                    api.createSnapshot(ips, params[PARAM_SNAPNAME], params[PARAM_VOLNAME], Integer.parseInt(params[PARAM_SMARTFLAG]));
                    break;
                case "createVolume":
                    if(params[PARAM_VOLNAME].isEmpty() || params[PARAM_VOLSIZE].isEmpty() || params[PARAM_THINFLAG].isEmpty())
                    {
                        System.out.println(params[PARAM_OP] + " parameters error");
                        return -1;
                    }
                    // poolId, volSize and thinFlag are all parsed as int, so each must fit the int
                    // range.
                    api.createVolume(ips, params[PARAM_VOLNAME], Integer.parseInt(params[PARAM_POOLID]), 
                                        Integer.parseInt(params[PARAM_VOLSIZE]), Integer.parseInt(params[PARAM_THINFLAG]));
                    break;
                // Needs volName, volSize and snapNameSrc; poolId is not passed to this call.
                case "createVolumeFromSnap":
                    if(params[PARAM_VOLNAME].isEmpty() || params[PARAM_VOLSIZE].isEmpty() || params[PARAM_SNAPNAMESRC].isEmpty())
                    {
                        System.out.println(params[PARAM_OP] + " parameters error");
                        return -1;
                    }
                    // volSize is parsed while the call's arguments are evaluated, so "--volSize
                    // 10G" throws NumberFormatException before the API is called and _main returns
                    // -1.
                    api.createVolumeFromSnap(ips, params[PARAM_VOLNAME], Integer.parseInt(params[PARAM_VOLSIZE]), params[PARAM_SNAPNAMESRC]);
                    break;
                case "queryBitmapVolume":
                    if(params[PARAM_VOLNAME].isEmpty())
                    {
                        System.out.println(params[PARAM_OP] + " parameters error");
                        return -1;
                    }
                    // Prints the fields as key=value lines, one per line, in this fixed order.
                    NorvaVelBitmapVolumeInfo bpInfo = api.queryBitmapVolume(ips, params[PARAM_VOLNAME]);
                    System.out.println("vol_name=" + bpInfo.getVolName());
                    System.out.println("status=" + bpInfo.getStatus());
                    System.out.println("vol_size=" + bpInfo.getVolSize());
                    System.out.println("snap_size=" + bpInfo.getSnapSize());
                    System.out.println("snap_name_from=" + bpInfo.getSnapNameFrom());
                    System.out.println("snap_name_to=" + bpInfo.getSnapNameTo());
                    System.out.println("block_size=" + bpInfo.getBlockSize());
                    System.out.println("pool_id=" + bpInfo.getPoolId());
                    System.out.println("create_time=" + bpInfo.getCreateTime());
                    break;
                case "queryVolume":
                    if(params[PARAM_VOLNAME].isEmpty())
                    {
                        System.out.println(params[PARAM_OP] + " parameters error");
                        return -1;
                    }
                    // Uses the same key=value layout as queryBitmapVolume, with father_name and
                    // real_size in place of the snapshot fields.
                    NorvaVelVolumeInfo volInfo = api.queryVolume(ips, params[PARAM_VOLNAME]);
                    System.out.println("vol_name=" + volInfo.getVolName());
                    System.out.println("father_name=" + volInfo.getFatherName());
                    System.out.println("status=" + volInfo.getStatus());
                    System.out.println("vol_size=" + volInfo.getVolSize());
                    System.out.println("real_size=" + volInfo.getRealSize());
                    System.out.println("pool_id=" + volInfo.getPoolId());
                    System.out.println("create_time=" + volInfo.getCreateTime());
                    break;
                case "querySnapshot":
                    if(params[PARAM_SNAPNAME].isEmpty())
                    {
                        System.out.println(params[PARAM_OP] + " parameters error");
                        return -1;
                    }
                    // A single snapshot is printed as eight key=value lines; an unknown name is
                    // reported only through whatever the API throws.
                    NorvaVelSnapInfo snapInfo = api.querySnapshot(ips, params[PARAM_SNAPNAME]);
                    System.out.println("snap_name=" + snapInfo.getSnapName());
                    System.out.println("father_name=" + snapInfo.getFatherName());
                    System.out.println("status=" + snapInfo.getStatus());
                    System.out.println("snap_size=" + snapInfo.getSnapSize());
                    System.out.println("real_size=" + snapInfo.getRealSize());
                    System.out.println("pool_id=" + snapInfo.getPoolId());
                    System.out.println("delete_priority=" + snapInfo.getDeletePrority());
                    System.out.println("create_time=" + snapInfo.getCreateTime());
                    break;
                // Has no required-name check; only poolId is read, so without --poolId it queries
                // pool 0.
                case "queryAllBitmapVolume":
                    // Each map entry is printed with its own toString, in the map's iteration
                    // order. An empty map prints nothing and still returns 0.
                    Map<String, NorvaVelBitmapVolumeInfo> allBpVolInfo = api.queryAllBitmapVolume(ips, Integer.parseInt(params[PARAM_POOLID]));
                    Iterator<Map.Entry<String, NorvaVelBitmapVolumeInfo>> itAllBp = allBpVolInfo.entrySet().iterator();
                    // Each entry object is printed as it is, so the line format comes from the map
                    // implementation's entry toString.
                    while(itAllBp.hasNext())
                        System.out.println(itAllBp.next());
                    break;
                // Like queryAllBitmapVolume, it reads only poolId, which defaults to 0.
                case "queryAllVolume":
                    Map<String, NorvaVelVolumeInfo> allVolInfo = api.queryAllVolume(ips, Integer.parseInt(params[PARAM_POOLID]));
                    Iterator<Map.Entry<String, NorvaVelVolumeInfo>> itAllVol = allVolInfo.entrySet().iterator();
                    while(itAllVol.hasNext())
                        System.out.println(itAllVol.next());
                    break;
                // Reads only poolId; an empty result prints nothing and still returns 0.
                case "queryAllSnapshot":
                    Map<String, NorvaVelSnapInfo> allSnapInfo = api.queryAllSnapshot(ips, Integer.parseInt(params[PARAM_POOLID]));
                    Iterator<Map.Entry<String, NorvaVelSnapInfo>> itAllSnap = allSnapInfo.entrySet().iterator();
                    while(itAllSnap.hasNext())
                        System.out.println(itAllSnap.next());
                    break;
                case "querySnapOfVolume":
                    if(params[PARAM_VOLNAME].isEmpty())
                    {
                        System.out.println(params[PARAM_OP] + " parameters error");
                        return -1;
                    }
                    // Requires volName. The result is printed entry by entry, like the queryAll*
                    // operations.
                    Map<String, NorvaVelSnapInfo> snapOfVol = api.querySnapOfVolume(ips, params[PARAM_VOLNAME]);
                    Iterator<Map.Entry<String, NorvaVelSnapInfo>> itSnapOfVol = snapOfVol.entrySet().iterator();
                    while(itSnapOfVol.hasNext())
                        System.out.println(itSnapOfVol.next());
                    break;
                // --volSize carries the new size here, which the usage line calls newVolSize.
                case "expandVolume":
                    if(params[PARAM_VOLNAME].isEmpty() || params[PARAM_VOLSIZE].isEmpty())
                    {
                        System.out.println(params[PARAM_OP] + " parameters error");
                        return -1;
                    }
                    api.expandVolume(ips, params[PARAM_VOLNAME], Integer.parseInt(params[PARAM_VOLSIZE]));
                    break;
                // Nothing is printed on success, and the status is 0.
                case "deleteVolume":
                    if(params[PARAM_VOLNAME].isEmpty())
                    {
                        System.out.println(params[PARAM_OP] + " parameters error");
                        return -1;
                    }
                    api.deleteVolume(ips, params[PARAM_VOLNAME]);
                    break;
                // The params check sees only the first name after the last --volName, so at least
                // one name must follow that flag; the loop below collects the full list.
                case "createVolumesFromSnap":
                    if(params[PARAM_VOLNAME].isEmpty() || params[PARAM_VOLSIZE].isEmpty() || params[PARAM_SNAPNAMESRC].isEmpty())
                    {
                        System.out.println(params[PARAM_OP] + " parameters error");
                        return -1;
                    }
                    // The names follow --volName one to a token, up to the next flag.
                    List<String> volNames = new ArrayList<String>();
                    // The whole argument array is scanned again because getParameters keeps only
                    // one value per flag.
                    for (int i = 0; i < args.length; i++)
                    {
                        if (args[i].equals("--volName"))
                        {
                            // Clearing here makes the last --volName group win, the same way a
                            // repeated flag works in getParameters.
                            volNames.clear();
                            // Stops at the last token or at the next token starting with "--".
                            // With "--volName a b --volSize 5", a and b are added and i stops on
                            // b; the for loop's i++ then lands on --volSize, which does not match.
                            while (i < args.length - 1 && !args[i + 1].startsWith("--"))
                                volNames.add(args[++i]);
                        }
                    }
                    // toArray with a zero-length array returns a String[] sized to the list, so
                    // two collected names give an array of two.
                    api.createVolumesFromSnap(ips, volNames.toArray(new String[0]), Integer.parseInt(params[PARAM_VOLSIZE]), params[PARAM_SNAPNAMESRC]);
                    break;
                // Needs the source and destination snapshot names plus fullCopyFlag and smartFlag;
                // poolId may be absent and then defaults to 0.
                case "duplicateSnapshot":
                    if(params[PARAM_SNAPNAMESRC].isEmpty() || params[PARAM_SNAPNAMEDST].isEmpty() || params[PARAM_FULLCOPYFLAG].isEmpty()
                        || params[PARAM_SMARTFLAG].isEmpty())
                    {
                        System.out.println(params[PARAM_OP] + " parameters error");
                        return -1;
                    }
                    // Three ints are parsed while the arguments are evaluated: poolId,
                    // fullCopyFlag and smartFlag. If any of them fails, the API is not called.
                    api.duplicateSnapshot(ips, params[PARAM_SNAPNAMESRC], params[PARAM_SNAPNAMEDST], Integer.parseInt(params[PARAM_POOLID]),
                                        Integer.parseInt(params[PARAM_FULLCOPYFLAG]), Integer.parseInt(params[PARAM_SMARTFLAG]));
                    break;
                case "deleteSnapshot":
                    if(params[PARAM_SNAPNAME].isEmpty())
                    {
                        System.out.println(params[PARAM_OP] + " parameters error");
                        return -1;
                    }
                    api.deleteSnapshot(ips, params[PARAM_SNAPNAME]);
                    break;
                // Goes the other way from querySnapOfVolume: it takes a snapshot name and prints
                // the volumes in the returned map, one entry per line.
                case "queryVolumeOfSnap":
                    if(params[PARAM_SNAPNAME].isEmpty())
                    {
                        System.out.println(params[PARAM_OP] + " parameters error");
                        return -1;
                    }
                    Map<String, NorvaVelVolumeInfo> volOfSnap = api.queryVolumeOfSnap(ips, params[PARAM_SNAPNAME]);
                    Iterator<Map.Entry<String, NorvaVelVolumeInfo>> itVolOfSnap = volOfSnap.entrySet().iterator();
                    while(itVolOfSnap.hasNext())
                        System.out.println(itVolOfSnap.next());
                    break;
                // There is no required check; with no --poolId it asks for pool 0.
                case "queryPoolInfo":
                    NorvaVelPoolInfo poolInfo = api.queryPoolInfo(ips, Integer.parseInt(params[PARAM_POOLID]));
                    System.out.println("pool_id=" + poolInfo.getPoolId());
                    System.out.println("total_capacity=" + poolInfo.getTotalCapacity());
                    System.out.println("alloc_capacity=" + poolInfo.getAllocCapacity());
                    System.out.println("used_capacity=" + poolInfo.getUsedCapcity());
                    System.out.println("pool_model=" + poolInfo.getPoolModel());
                    break;
                // Reads neither a name nor poolId, so a non-numeric --poolId is harmless here; the
                // map is keyed by Integer.
                case "queryAllPoolInfo":
                    Map<Integer, NorvaVelPoolInfo> allPoolInfo = api.queryAllPoolInfo(ips);
                    Iterator<Map.Entry<Integer, NorvaVelPoolInfo>> itAllPool = allPoolInfo.entrySet().iterator();
                    while(itAllPool.hasNext())
                        System.out.println(itAllPool.next());
                    break;
                // An unknown op returns -1 without printing the usage text.
                default:
                    // Echoes the op string exactly as given, which may be any token that followed
                    // --op.
                    System.out.println(params[PARAM_OP] + " invalid op");
                    return -1;
            }
        }
        catch(NorvaVelException ex)
        {
            // The error code printed here is also the value returned to main.
            System.out.println("create volume exception : " + ex.getError().getDescription());
            // Both lines use the same "create volume" prefix whatever op failed.
            System.out.println("create volume exception : " + ex.getError().getErrorCode());
            // The API's own code is returned unchanged, so the caller sees it instead of -1.
            return ex.getError().getErrorCode();
        }
        catch(Exception e)
        {
            // Prints the exception's toString, which is its class name followed by its message
            // when there is one. A NumberFormatException from any parse above ends here.
            System.out.println("create volume exception :" + e);
            return -1;
        }

    	// Reached only through a case's break after the call and any printing have finished.
    	return 0;
    }
    /**
     * Only prints and has no return value; the caller sets the status, which is -1 for no args or
     * missing common flags and 0 for --help. These lines are plain text that nothing checks
     * against the switch in _main, so adding an op means editing both places.
     */
    static void vrmVBSTools_help()
    {
    String help = "Usage:  `VrmVBSTools --mngIp \"mngIp\"`";
    String help32 = "    --op \"createBitmapVolume\" --dsaIp \"norvavelAgentIp1,...,norvavelAgentIp3\" --snapNameFrom \"snapNameFrom\" --snapNameTo \"snapNameTo\" --volName \"volName\" --poolId \"poolID\"";
    String help33 = "    --op \"createFullVolumeFromSnap\" --dsaIp \"norvavelAgentIp1,...,norvavelAgentIp3\" --volName \"volumeName\" --snapName \"sourceSnapshotName\"";
    String help34 = "    --op \"createSnapshot\" --dsaIp \"norvavelAgentIp1,...,norvavelAgentIp3\" --snapName \"snapshotName\" --volName \"volumeName\" --smartFlag \"smartFlag\"";
    String help35 = "    --op \"createVolume\" --dsaIp \"norvavelAgentIp1,...,norvavelAgentIp3\" --volName \"volumeName\" --poolId \"poolID\" --volSize \"volumeSize\" --thinFlag \"thinFlag\"";
    String help36 = "    --op \"createVolumeFromSnap\" --dsaIp \"norvavelAgentIp1,...,norvavelAgentIp3\" --volName \"volumeName\" --volSize \"volumeSize\" --snapNameSrc \"sourceSnapshotName\"";
    // The only usage line with a flag that takes several values; _main collects those names from
    // the raw args.
    String help37 = "    --op \"createVolumesFromSnap\" --dsaIp \"norvavelAgentIp1,...,norvavelAgentIp3\" --volName \"volumeName1\" \"volumeName2\" \"...\" --volSize \"volumeSize\" --snapNameSrc \"sourceSnapshotName\"";
    String help38 = "    --op \"duplicateSnapshot\" --dsaIp \"norvavelAgentIp1,...,norvavelAgentIp3\" --snapNameSrc \"sourceSnapshotName\" --snapNameDst \"destinationSnapshotName\" --poolId \"poolID\" --fullCopyFlag \"fullCopyFlag\" --smartFlag \"smartFlag\"";
    String help39 = "    --op \"expandVolume\" --dsaIp \"norvavelAgentIp1,...,norvavelAgentIp3\" --volName \"volName\" --volSize \"newVolSize\"";
    String help40 = "    --op \"deleteSnapshot\" --dsaIp \"norvavelAgentIp1,...,norvavelAgentIp3\" --snapName \"snapshotName\"";
    String help41 = "    --op \"deleteVolume\" --dsaIp \"norvavelAgentIp1,...,norvavelAgentIp3\" --volName \"volumeName\"";
    String help42 = "    --op \"queryAllBitmapVolume\" --dsaIp \"norvavelAgentIp1,...,norvavelAgentIp3\" --poolId \"poolID\"";
    String help43 = "    --op \"queryAllPoolInfo\" --dsaIp \"norvavelAgentIp1,...,norvavelAgentIp3\"";
    String help44 = "    --op \"queryAllSnapshot\" --dsaIp \"norvavelAgentIp1,...,norvavelAgentIp3\" --poolId \"poolID\"";
    String help45 = "    --op \"queryAllVolume\" --dsaIp \"norvavelAgentIp1,...,norvavelAgentIp3\" --poolId \"poolID\"";
    String help46 = "    --op \"queryBitmapVolume\" --dsaIp \"norvavelAgentIp1,...,norvavelAgentIp3\" --volName \"volName\" --poolId \"poolID\"";
    String help47 = "    --op \"queryPoolInfo\" --dsaIp \"norvavelAgentIp1,...,norvavelAgentIp3\" --poolId \"poolID\"";
    String help48 = "    --op \"querySnapOfVolume\" --dsaIp \"norvavelAgentIp1,...,norvavelAgentIp3\" --volName \"volumeName\"";
    String help49 = "    --op \"querySnapshot\" --dsaIp \"norvavelAgentIp1,...,norvavelAgentIp3\" --snapName \"snapshotName\"";
    String help50 = "    --op \"queryVolume\" --dsaIp \"norvavelAgentIp1,...,norvavelAgentIp3\" --volName \"volumeName\"";
    String help60 = "    --op \"queryVolumeOfSnap\" --dsaIp \"norvavelAgentIp1,...,norvavelAgentIp3\" --snapName \"snapshotName\"";
    String help61 = "    --help";
    // Each string is printed as one line, in the order declared above.
    System.out.println(help);
    System.out.println(help32);
    System.out.println(help33);
    System.out.println(help34);
    System.out.println(help35);
    System.out.println(help36);
    System.out.println(help37);
    System.out.println(help38);
    System.out.println(help39);
    System.out.println(help40);
    System.out.println(help41);
    System.out.println(help42);
    System.out.println(help43);
    System.out.println(help44);
    System.out.println(help45);
    System.out.println(help46);
    System.out.println(help47);
    System.out.println(help48);
    System.out.println(help49);
    System.out.println(help50);
    System.out.println(help60);
    System.out.println(help61);
    }
    /**
     * Fills params from str and returns 1 only when a value flag is the last token, otherwise 0.
     * Unknown tokens are skipped silently. A repeated flag keeps its last value. The token after a
     * value flag is always taken as its value, even when it starts with "--": "--op --help" sets
     * op to "--help" and does not request help.
     */
    static int getParameters(String[] str, String[] params)
    {
        // A case that takes a value advances i itself, so the loop's i++ then skips past that
        // value. For ["--op","queryVolume","--volName","v1"] the switch sees indexes 0 and 2 only.
        for (int i = 0; i<str.length; i++)
        {
            // Matching is exact, so "--OP" or "--op=x" goes to default and is ignored without any
            // message.
            switch(str[i])
            {
                case "--op":
                    // The value must be present: this fails only when the flag is the last token.
                    // The same guard is used for every flag below.
                    if (i < str.length - 1)
                        params[PARAM_OP] = str[++i];
                    else
                    {
                        System.out.println("Invalid op");
                        return 1;
                    }
                    break;
                case "--mngIp":
                    if (i < str.length - 1)
                        params[PARAM_MNGIP] = str[++i];
                    else
                    {
                        System.out.println("Invalid mngIp");
                        return 1;
                    }
                    break;
                // The comma-separated list is stored whole; _main splits it later.
                case "--dsaIp":
                    if (i < str.length - 1)
                        params[PARAM_DSAIP] = str[++i];
                    else
                    {
                        System.out.println("Invalid dsaIp");
                        return 1;
                    }
                    break;
                case "--snapNameFrom":
                    if (i < str.length - 1)
                        params[PARAM_SNAPNAMEFROM] = str[++i];
                    else
                    {
                        System.out.println("Invalid snapNameFrom");
                        return 1;
                    }
                    break;
                case "--snapNameTo":
                    if (i < str.length - 1)
                        params[PARAM_SNAPNAMETO] = str[++i];
                    else
                    {
                        System.out.println("Invalid snapNameTo");
                        return 1;
                    }
                    break;
                // Only the first token after the flag is stored; any further names fall to default
                // here and are later read by createVolumesFromSnap.
                case "--volName":
                    if (i < str.length - 1)
                        params[PARAM_VOLNAME] = str[++i];
                    else
                    {
                        System.out.println("Invalid volName");
                        return 1;
                    }
                    break;
                case "--poolId":
                    if (i < str.length - 1)
                        params[PARAM_POOLID] = str[++i];
                    else
                    {
                        System.out.println("Invalid poolId");
                        return 1;
                    }
                    break;
                case "--snapName":
                    if (i < str.length - 1)
                        params[PARAM_SNAPNAME] = str[++i];
                    else
                    {
                        System.out.println("Invalid snapName");
                        return 1;
                    }
                    break;
                case "--smartFlag":
                    if (i < str.length - 1)
                        params[PARAM_SMARTFLAG] = str[++i];
                    else
                    {
                        System.out.println("Invalid smartFlag");
                        return 1;
                    }
                    break;
                case "--volSize":
                    if (i < str.length - 1)
                        params[PARAM_VOLSIZE] = str[++i];
                    else
                    {
                        System.out.println("Invalid volSize");
                        return 1;
                    }
                    break;
                case "--thinFlag":
                    if (i < str.length - 1)
                        params[PARAM_THINFLAG] = str[++i];
                    else
                    {
                        System.out.println("Invalid thinFlag");
                        return 1;
                    }
                    break;
                case "--snapNameSrc":
                    if (i < str.length - 1)
                        params[PARAM_SNAPNAMESRC] = str[++i];
                    else
                    {
                        System.out.println("Invalid snapNameSrc");
                        return 1;
                    }
                    break;
                case "--snapNameDst":
                    if (i < str.length - 1)
                        params[PARAM_SNAPNAMEDST] = str[++i];
                    else
                    {
                        System.out.println("Invalid snapNameDst");
                        return 1;
                    }
                    break;
                // Read only by duplicateSnapshot, which parses it as an int.
                case "--fullCopyFlag":
                    if (i < str.length - 1)
                        params[PARAM_FULLCOPYFLAG] = str[++i];
                    else
                    {
                        System.out.println("Invalid fullCopyFlag");
                        return 1;
                    }
                    break;
                // "--help" takes no value. Any non-empty marker in this slot triggers usage output
                // in _main.
                case "--help":
                    params[PARAM_HELP] = "1";
                    break;
                // Besides unknown flags, this skips stray values such as the second and later
                // names after --volName.
                default:
                    break;
            }
        }
        // Reaching here means every value flag had a following token; checking which flags an op
        // needs is left to _main.
        return 0;
    }
}
