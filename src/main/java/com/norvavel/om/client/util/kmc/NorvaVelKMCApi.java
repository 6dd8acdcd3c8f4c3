package com.norvavel.om.client.util.kmc;

import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * JNA binds each method to the native function of the same name in fsbKmcTool, so names and
 * parameter types must match its exports. INSTANCE is loaded when this interface is first
 * initialized. If the library cannot be found, Native.load throws UnsatisfiedLinkError and the
 * interface is unusable. Return codes are not uniform: Initialize, Encrypt and Decrypt fail on
 * values above 0, GetKeyId_List and GetMkNum fail below 0 and return a count when positive, and
 * UpdateRootKey fails with -1. Results come back through the ByReference arguments. GetMkInfo
 * writes into caller-allocated Memory.
 */
public interface NorvaVelKMCApi extends Library {

    /**
     * 加载动态库
     */
    NorvaVelKMCApi INSTANCE = (NorvaVelKMCApi) Native.load("fsbKmcTool", NorvaVelKMCApi.class);

    /**
     * 密钥管理组件接口初始化
     *
     * @param applicationName Path of the configuration file
     * @return the following error codes: 0: Success >0: Initialization failed.
     */
    int NORVAVEL_KMC_Initialize(String applicationName);

    /**
     * 密钥管理组件接口去初始化
     *
     * @return the following error codes: 0: Success >0: Failed to clear sensitive
     * memory data of the process. >100; Unloading of the dynamic
     * encryption and decryption library failed.
     */
    int NORVAVEL_KMC_Finalize();

    /**
     * 对待加密的字符串进行加密，返回加密后的字符串。
     *
     * @param domainId          Domain ID
     * @param plainText         待加密的字符串
     * @param plainBufferLength 待加密字符串的长度 buffer的大小
     * @param cipherText        指向加密后字符串的指针
     * @param cipherLength      加密后字符串的长度
     * @return the following error codes: 0：成功 > 0：失败
     */
    int NORVAVEL_KMC_Encrypt(int domainId, String plainText,
                           int plainBufferLength, PointerByReference cipherText, IntByReference cipherLength);

    /**
     * 对待解密的字符串进行解密，返回解密后的字符串。
     *
     * @param domainId           Domain ID
     * @param cipherText         待解密的字符串
     * @param cipherBufferLength 待解密的字符串的长度 buffer的大小
     * @param plainText          指向解密后字符串的指针
     * @param plainLength        解密后字符串的长度
     * @return the following error codes 0：成功 > 0：失败
     */
    int NORVAVEL_KMC_Decrypt(int domainId, String cipherText,
                           int cipherBufferLength, PointerByReference plainText, IntByReference plainLength);

    /**
     * 获取ROOT KEY LIST
     *
     * @param maxKeyIdNum Numbers keyId 最大的keyId的个数
     * @param keyIdList   List keyId列表
     * @param keyIdNum    Numbers keyId 返回查询列表中的keyId的个数
     * @return > 0：成功，指明keylist中key的个数 0：当前无key: < 0：失败
     */
    int NORVAVEL_KMC_GetKeyId_List(int maxKeyIdNum, PointerByReference keyIdList, IntByReference keyIdNum);

    /**
     * 获取全部可用（ACTIVED状态）的ROOT KEY数量
     *
     * @param mkNum State of the ROOT KEY 返回的key数量
     * @return 返回错误码/MK个数 0： 成功，当前无可用MK: > 0: 成功，指明可用MK个数 < 0: 失败
     */
    int NORVAVEL_KMC_GetMkNum(IntByReference mkNum);

    /**
     * 按指定类别获取MK相关信息
     *
     * @param type      MK信息类型
     * @param domainId  Domain ID
     * @param inMkIndex 输入MK序号
     * @param mkInfo    返回MK信息
     * @param mkInfoLen 返回MK信息 长度
     * @return 0: 成功 < 0: 失败
     */
    int NORVAVEL_KMC_GetMkInfo(int type, int domainId, Pointer inMkIndex, Memory mkInfo, IntByReference mkInfoLen);

    /**
     * 重新从文件中加载一次根密钥，触发对应的更新操作
     *
     * @return 0 成功, -1 失败
     */
    int NORVAVEL_KMC_UpdateRootKey();

    /**
     * 更新Master Key
     *
     * @param domainId  加解密操作的domain ID
     * @param mkIndex   MK序号
     * @param newPrik   新密钥文件的基地址
     * @param newPriLen 新密钥文件的长度
     * @return  0 成功, 其他错误码 失败
     */
    int NORVAVEL_KMC_UpdateMK(int domainId, int mkIndex, String newPrik, int newPriLen);

    /**
     * 激活Master Key
     *
     * @param domainId Domain ID
     * @param srckey   新密钥文件的基地址
     * @return 0 成功, - 其他错误码 失败
     */
    int NORVAVEL_KMC_ActiveMK(int domainId, int srckey);

    /**
     * 检查keystore里的密钥
     *
     * @param domainId  Domain ID
     * @param coreState 错误信息标志位
     * @return 0 成功 <0 失败
     */
    int NORVAVEL_KMC_CheckKeyStore(int domainId, LongByReference coreState);
}
