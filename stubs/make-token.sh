#!/usr/bin/env bash
# Stand-in for the user's USB crypto token: makes a SoftHSM2 software token in a folder of its
# own and prints the SOFTHSM2_CONF to start the program with.
# Usage: stubs/make-token.sh FOLDER LABEL PIN
# A label that the program reads as e-Pass ("ePass", "epass") is put at slot 1, which the e-Pass
# configuration pins: a spare token is made beside it, and the first token's serial number, from
# which SoftHSM2 takes the slot id, is set to 1.
set -euo pipefail
dir=$(mkdir -p "$1/tokens" && cd "$1" && pwd)
label=$2
pin=$3
rm -rf "$dir"/tokens/*
printf 'directories.tokendir = %s/tokens\nobjectstore.backend = file\nlog.level = ERROR\n' "$dir" > "$dir/softhsm2.conf"
export SOFTHSM2_CONF=$dir/softhsm2.conf
softhsm2-util --init-token --free --label "$label" --pin "$pin" --so-pin "$pin" > /dev/null
if [[ $label == *ePass* || $label == *epass* ]]; then
    serial=$(softhsm2-util --show-slots | sed -n 's/^ *Serial number: *\([0-9a-f]\{16\}\) *$/\1/p' | head -n 1)
    softhsm2-util --init-token --free --label spare --pin "$pin" --so-pin "$pin" > /dev/null
    perl -pi -e "s/$serial/0000000000000001/" "$(grep -l "$serial" "$dir"/tokens/*/token.object)"
fi
echo "export SOFTHSM2_CONF=$SOFTHSM2_CONF"
