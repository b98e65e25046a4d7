#!/bin/bash
# Starts the stand-in for the app's backend (stubs/server/Server.java) on https://127.0.0.1:443 unless
# something already answers there. Makes target/server/keystore.jks (self-signed, SAN = the hosts in
# stubs/server/hosts + IP 127.0.0.1) if missing, and truststore.jks (password changeit) from the
# certificate that the stand-in answering on 443 presents, which may be another checkout's.
cd "$(dirname "$0")/../.." || exit 1
D=target/server
mkdir -p $D
if [ ! -f $D/keystore.jks ]; then
  SAN=$(awk '/^[0-9]/ {printf "dns:%s,", $2}' stubs/server/hosts)ip:127.0.0.1
  keytool -genkeypair -keystore $D/keystore.jks -storetype JKS -storepass changeit -keypass changeit -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext "SAN=$SAN" 2>/dev/null || exit 1
fi
up() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
if ! up; then
  setsid nohup java stubs/server/Server.java $D/keystore.jks stubs/server/seed.txt > $D/server.log 2>&1 < /dev/null &
  for i in $(seq 60); do up && break; sleep 1; done
fi
up || { echo "backend stand-in did not start, see $D/server.log" >&2; exit 1; }
rm -f $D/truststore.jks
keytool -printcert -sslserver 127.0.0.1:443 -rfc > $D/server.pem 2>/dev/null &&
keytool -importcert -noprompt -keystore $D/truststore.jks -storetype JKS -storepass changeit -alias server -file $D/server.pem 2>/dev/null || exit 1
