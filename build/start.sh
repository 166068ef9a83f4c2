#!/usr/bin/env bash
# The start: the stand-in server on localhost:8080 (its console on this terminal's output), then
# the launcher, which boots the app under Robolectric and shows its first screen
# (target/screen.png and the texts on it).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q test-compile
sleep infinity | java -cp "target/test-classes:$(cat target/classpath-test.txt)" \
    com.zenberel.delivery.server.DeliveryServer 8080 &
trap 'kill %1 || true' EXIT
sleep 2
mvn -q surefire:test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
