#!/usr/bin/env bash
# Stand-in setup: makes what a run needs on this machine, all git-ignored under conf/:
# client and agent keystores (keytool), the keystore passwords encrypted through the program's own
# AES256Util.encryptByKmc (key file of the key-management stand-in under /opt/norvavel), the
# client settings conf/norvavel-api.properties and the agent stand-in's conf/agent-stub.properties.
set -euo pipefail
cd "$(dirname "$0")/.."

JAR=target/norvavel-client-1.0-jar-with-dependencies.jar
mvn -q -B -DskipTests package

NORMAL_PORT=${NORMAL_PORT:-10520}
SSL_PORT=${SSL_PORT:-10521}
mkdir -p conf
rm -f conf/client.p12 conf/trust.p12 conf/agent.p12 conf/agent.cer

pw() { head -c 18 /dev/urandom | base64 | tr -d '/+='; }
CLIENT_PW=$(pw)
TRUST_PW=$(pw)
AGENT_PW=$(pw)

keytool -genkeypair -noprompt -storetype PKCS12 -keystore conf/agent.p12 -storepass "$AGENT_PW" \
    -alias agent -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=127.0.0.1" -ext "SAN=ip:127.0.0.1" 2>/dev/null
keytool -genkeypair -noprompt -storetype PKCS12 -keystore conf/client.p12 -storepass "$CLIENT_PW" \
    -alias client -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=norvavel-client" 2>/dev/null
keytool -exportcert -keystore conf/agent.p12 -storepass "$AGENT_PW" -alias agent -file conf/agent.cer 2>/dev/null
keytool -importcert -noprompt -storetype PKCS12 -keystore conf/trust.p12 -storepass "$TRUST_PW" \
    -alias agent -file conf/agent.cer 2>/dev/null
rm -f conf/agent.cer

mapfile -t CIPHERS < <(java -cp "$JAR" com.norvavel.om.stub.KmcEncrypt "$CLIENT_PW" "$CLIENT_PW" "$TRUST_PW" 2>/dev/null)
[ "${#CIPHERS[@]}" -eq 3 ] || { echo "setup: encrypting the passwords failed" >&2; exit 1; }

cat > conf/norvavel-api.properties <<PROPS
ssl.useSSL=false
ssl.protocol=TLSv1.2
normal.agent.port=$NORMAL_PORT
ssl.agent.port=$SSL_PORT
ssl.self.ks.path=client.p12
ssl.self.ks.type=PKCS12
ssl.self.ks.format=SunX509
ssl.self.ks.passwd=${CIPHERS[0]}
ssl.self.cert.passwd=${CIPHERS[1]}
ssl.trust.ks.path=trust.p12
ssl.trust.ks.type=PKCS12
ssl.trust.ks.format=PKIX
ssl.trust.ks.passwd=${CIPHERS[2]}
PROPS

cat > conf/agent-stub.properties <<PROPS
api.config=norvavel-api.properties
agent.ks.path=agent.p12
agent.ks.passwd=$AGENT_PW
pools=0:hdd:1048576:0,1:ssd:524288:1
eds.ports=10530,10531,10532
PROPS
echo "setup done: conf/norvavel-api.properties (ports $NORMAL_PORT, $SSL_PORT)"
