#!/bin/bash
# Makes, if missing, under $1 (default target/stub-net): hosts (every host name the app reaches, for
# -Djdk.net.hosts.file), server.p12 (the stub server's self-signed key, those names in its SAN) and
# truststore.p12 (its certificate, for -Djavax.net.ssl.trustStore). Store password: changeit.
set -e
out=${1:-target/stub-net}
names="config.example config-backup.example poster-config.example config-store.example api.flickr.com
 poster-api.example poster-mirror.example cdn-one.example cdn-two.example images-one.example images-two.example
 www.dropbox.com firebaseremoteconfig.googleapis.com"
mkdir -p "$out"
[ -f "$out/hosts" ] || echo "127.0.0.1 localhost $(hostname)" $names > "$out/hosts"
if [ ! -f "$out/server.p12" ] || [ ! -f "$out/truststore.p12" ]; then
    rm -f "$out/server.p12" "$out/truststore.p12"
    keytool -genkeypair -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -alias stub \
        -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server \
        -ext "SAN=dns:localhost$(printf ',dns:%s' $names)"
    keytool -exportcert -rfc -keystore "$out/server.p12" -storepass changeit -alias stub -file "$out/server.crt"
    keytool -importcert -noprompt -keystore "$out/truststore.p12" -storetype PKCS12 -storepass changeit \
        -alias stub -file "$out/server.crt"
fi
