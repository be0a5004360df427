#!/usr/bin/env bash
# Starts the app on this machine (Robolectric as the Android host, stand-in engine and server) and lets the user
# play the game's part: type the game's messages to sendToNative, one JSON per line, e.g. {"action":"login"}.
set -euo pipefail
cd "$(dirname "$0")/.."
# the build runs aapt and the compilers; keep the terminal's input for the game
mvn -q test-compile </dev/null
exec mvn -q exec:java@play
