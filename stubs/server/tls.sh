#!/usr/bin/env bash
# Build step (generate-test-resources): the stand-in server's TLS key for the *.example hosts
# (stubs/server), and a trust store holding its certificate, which the test JVM trusts as a
# device would trust a user-installed certificate. Made again when this script changes. Apache httpclient's
# host check refuses a wildcard over a single label (*.example), so such https hosts are named.
# Usage: tls.sh <target dir>
set -euo pipefail
target=$1
keys=$target/stub-server.p12; trust=$target/stub-trust.p12
[ "$keys" -nt "$0" ] && [ -f "$trust" ] && exit 0
mkdir -p "$target"; rm -f "$keys" "$trust"
keytool -genkeypair -keystore "$keys" -storetype PKCS12 -storepass stubpass -keypass stubpass \
  -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in server" \
  -ext "SAN=dns:*.example,dns:*.pingserver.example,dns:*.vendor.example,dns:*.stats-host.example,dns:collector.example,dns:recharge-api.example,dns:service.example,dns:stats.example,dns:crash.example,dns:content.example,dns:wifi-service.example,dns:invitecode.example,dns:startup.pingserver.example,dns:dds.pingserver.example" 2>/dev/null
keytool -exportcert -keystore "$keys" -storetype PKCS12 -storepass stubpass -alias stub -file "$target/stub-server.cer" 2>/dev/null
keytool -importcert -noprompt -keystore "$trust" -storetype PKCS12 -storepass stubpass -alias stub \
  -file "$target/stub-server.cer" 2>/dev/null
