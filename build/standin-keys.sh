#!/usr/bin/env bash
# Makes the server stand-in's TLS material once (run by Maven in generate-sources):
# target/standin/keystore.p12 (its key pair and a certificate naming every host it serves) and
# target/standin/truststore.p12 (that certificate as a trusted entry, for the client JVM).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
dir="$base/target/standin"
pass=standin
hosts=(api.recorder-login.example api.recorder.example api.recorder-service.example api.service.example oauth.provider.example api.vendor.example)
mkdir -p "$dir"
if [ ! -f "$dir/keystore.p12" ]; then
    rm -f "$dir/truststore.p12"
    san=$(printf 'dns:%s,' "${hosts[@]}")
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=${hosts[0]}" \
        -ext "SAN=${san%,}" -storetype PKCS12 -keystore "$dir/keystore.p12" -storepass "$pass" -keypass "$pass"
fi
if [ ! -f "$dir/truststore.p12" ]; then
    keytool -exportcert -alias standin -keystore "$dir/keystore.p12" -storepass "$pass" -file "$dir/standin.cer"
    keytool -importcert -noprompt -alias standin -file "$dir/standin.cer" -storetype PKCS12 \
        -keystore "$dir/truststore.p12" -storepass "$pass"
fi
