#!/usr/bin/env bash
# Setup for the build: Debian tools the Maven build calls (aapt, framework-res.apk of API 29 for -I, unzip).
set -euo pipefail
need=()
command -v aapt  >/dev/null 2>&1 || need+=(aapt)
command -v unzip >/dev/null 2>&1 || need+=(unzip)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
if [ ${#need[@]} -gt 0 ]; then
  SUDO=; [ "$(id -u)" -eq 0 ] || SUDO=sudo
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq "${need[@]}"
fi
# MathJax 2 (assets/mathjax, loaded by the question WebViews) comes from npm at build time, not committed.
here=$(cd "$(dirname "$0")/.." && pwd)
if [ ! -f "$here/target/npm/mathjax/MathJax.js" ]; then
  tmp=$(mktemp -d)
  (cd "$tmp" && npm pack mathjax@2 --silent >/dev/null && tar xzf mathjax-*.tgz \
     --exclude='package/fonts' --exclude='package/unpacked' --exclude='package/test' --exclude='package/localization' --exclude='package/jax/output/SVG' --exclude='package/config/*-full.js')
  mkdir -p "$here/target/npm"
  rm -rf "$here/target/npm/mathjax" && mv "$tmp/package" "$here/target/npm/mathjax"
  rm -rf "$tmp"
fi
